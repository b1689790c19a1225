package com.google.firebase;

/**
 * Stand-in for Firebase's FirebaseApp (Firebase is not served here): the one default app, always present.
 */
public class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    public static FirebaseApp getInstance() {
        return DEFAULT;
    }
}
