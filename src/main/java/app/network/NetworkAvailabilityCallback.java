package app.network;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Publishes each network gain or loss through a subject, so subscribers get events in callback
 * order.
 */
public final class NetworkAvailabilityCallback extends ConnectivityManager.NetworkCallback {
    public final e0.b.a0.a<NetworkAvailability> availabilitySubject = c0.e.a.h.a.a();

    @Override
    public void onAvailable(Network network) {
        // A null network is rejected, so every event carries a network.
        if (network != null) {
            this.availabilitySubject.b(new NetworkAvailability(network, true));
        } else {
            f0.x.c.h.a("network");
            throw null;
        }
    }

    @Override
    public void onLost(Network network) {
        if (network != null) {
            this.availabilitySubject.b(new NetworkAvailability(network, false));
        } else {
            f0.x.c.h.a("network");
            throw null;
        }
    }
}
