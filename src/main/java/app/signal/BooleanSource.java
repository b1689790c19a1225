/*
 * On/off state read through isEnabled or observed as a stream.
 */
package app.signal;

import io.reactivex.Observable;

public interface BooleanSource {
    void dispose();

    boolean isEnabled();

    Observable<Boolean> observeEnabled();
}
