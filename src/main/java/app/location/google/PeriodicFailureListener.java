/*
 * Stateless Play services failure listener that logs an error when starting periodic location
 * updates fails. A null exception fails the Kotlin null check and throws instead of logging.
 */
package app.location.google;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.internal.Intrinsics;

import app.common.AppUtils;

public final class PeriodicFailureListener implements OnFailureListener {
    public static final PeriodicFailureListener INSTANCE = new PeriodicFailureListener();

    @Override // OnFailureListener
    public final void onFailure(Exception exc) {
        if (exc != null) {
            // The exception's toString is appended, so the log shows both its class and its
            // message.
            AppUtils.logError("GoogleDMLocationManager", "failed to start periodic updates: " + exc);
        } else {
            Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
    }
}
