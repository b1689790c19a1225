package app.location;

import e0.b.j;
import e0.b.p;

/**
 * Location source offering a stream, a single fix and update requests.
 */
public interface LocationTracker {
    void dispose();

    boolean isActive();

    j<Location2> observeLocation();

    p<Location2> locationSingle();

    void requestUpdates(long interval, float distance);

    void stopUpdates();
}
