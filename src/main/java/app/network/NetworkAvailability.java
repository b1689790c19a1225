/*
 * Value object pairing an Android Network with whether that network became available or was lost.
 * The constructor rejects a null network, and equals, hashCode and toString cover both fields.
 */
package app.network;

import android.net.Network;

public final class NetworkAvailability {
    public final boolean available;
    public final Network network;

    public NetworkAvailability(Network network, boolean available) {
        if (network != null) {
            this.network = network;
            this.available = available;
            return;
        }
        // A null network throws through Kotlin's parameter check, so every instance holds a
        // non-null network.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "network");
        throw null;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof NetworkAvailability) {
                NetworkAvailability networkAvailability = (NetworkAvailability) obj;
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.network, networkAvailability.network) && this.available == networkAvailability.available) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        Network current = this.network;
        // Example: a network whose hashCode is 7 gives 7*31 + 1 = 218 when available and 217 when
        // unavailable.
        int hashCode = (current != null ? current.hashCode() : 0) * 31;
        boolean isAvailable = this.available;
        return hashCode + (isAvailable ? 1 : 0);
    }

    public String toString() {
        StringBuilder builder = app.util.text.builder.MessageBuilder.begin("NetworkAvailability(network=");
        builder.append(this.network);
        builder.append(", available=");
        builder.append(this.available);
        builder.append(")");
        return builder.toString();
    }
}
