/*
 * Rx consumer, shared through INSTANCE, that logs each ServiceStatus it receives, using the
 * status's string form in the message.
 */
package app.network;

import app.common.AppUtils;
import app.service.ServiceStatus;

public final class NetworkStateLogger<T> implements io.reactivex.functions.Consumer<ServiceStatus> {
    public static final NetworkStateLogger INSTANCE = new NetworkStateLogger();

    @Override
    public void accept(ServiceStatus serviceStatus) {
        AppUtils.logInfo("AndroidDMNetworkManager", "network state changed to " + serviceStatus);
    }
}
