/*
 * Location source giving a one-shot Single or an ongoing Observable of Location2, with interval
 * and distance update requests.
 */
package app.location;

import io.reactivex.Observable;
import io.reactivex.Single;

public interface LocationTracker {
    void dispose();

    boolean isActive();

    Observable<Location2> observeLocation();

    Single<Location2> locationSingle();

    void requestUpdates(long interval, float distance);

    void stopUpdates();
}
