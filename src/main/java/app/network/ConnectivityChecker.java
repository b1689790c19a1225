/*
 * Rx mapping function that ignores the value of its input item. On each call it returns whether
 * the active network is connected, reading it fresh from the ConnectivityManager of parent's
 * this$0.
 */
package app.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityChecker<T, R> implements io.reactivex.functions.Function<T, R> {
    public final NetworkManagerHolder parent;

    public ConnectivityChecker(NetworkManagerHolder parent) {
        this.parent = parent;
    }

    @Override
    public final Object apply(Object unit) {
        NetworkInfo activeNetworkInfo;
        if (unit == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
        ConnectivityManager connectivityManager = NetworkManager2.connectivityManagerOf(this.parent.this$0);
        boolean connected = false;
        // A missing ConnectivityManager and a missing active network both give false, so the
        // result is never null.
        if (!(connectivityManager == null || (activeNetworkInfo = connectivityManager.getActiveNetworkInfo()) == null)) {
            connected = activeNetworkInfo.isConnected();
        }
        return Boolean.valueOf(connected);
    }
}
