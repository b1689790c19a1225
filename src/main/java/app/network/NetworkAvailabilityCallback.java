/*
 * Connectivity callback that turns network gain and loss events into NetworkAvailability items on
 * a BehaviorSubject. Subscribers get the latest event when they subscribe and each event after it.
 * Null networks throw instead of being emitted.
 */
package app.network;

import android.net.ConnectivityManager;
import android.net.Network;

public final class NetworkAvailabilityCallback extends ConnectivityManager.NetworkCallback {
    /**
     * The subject replays only the single most recent event, across all networks, to new
     * subscribers.
     */
    public final io.reactivex.subjects.BehaviorSubject<NetworkAvailability> availabilitySubject = io.reactivex.subjects.BehaviorSubject.create();

    @Override
    public void onAvailable(Network network) {
        if (network != null) {
            this.availabilitySubject.onNext(new NetworkAvailability(network, true));
        } else {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "network");
            throw null;
        }
    }

    @Override
    public void onLost(Network network) {
        if (network != null) {
            this.availabilitySubject.onNext(new NetworkAvailability(network, false));
        } else {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "network");
            throw null;
        }
    }
}
