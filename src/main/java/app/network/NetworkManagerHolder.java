package app.network;

/**
 * The internet-access stream of a NetworkManager2: holds the manager its steps read from.
 */
public final class NetworkManagerHolder {
    public final NetworkManager2 this$0;

    public NetworkManagerHolder(NetworkManager2 manager) {
        this.this$0 = manager;
    }
}
