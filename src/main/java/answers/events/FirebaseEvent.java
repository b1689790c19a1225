/*
 * Final-field pair of a Firebase event name and its parameter Bundle, built by the forwarder.
 */
package answers.events;

import android.os.Bundle;

public class FirebaseEvent {
    public final String name;
    public final Bundle params;

    public FirebaseEvent(String name, Bundle params) {
        this.name = name;
        this.params = params;
    }
}
