/*
 * Picks the direct-mode connection type for the running Android version and returns a Single that
 * connects it and then emits that same connection.
 */
package app.connection;

import android.content.Context;
import android.os.Build;

import com.seldaria.core.device.controller.HardwareConnection;

import java.util.concurrent.Callable;

import app.common.AppUtils;

public final class DMConnectionCallable implements Callable<io.reactivex.Single<HardwareConnection>> {
    public final Context context;

    @Override
    public io.reactivex.Single<HardwareConnection> call() {
        HardwareConnection connection;
        // Below API level 26 the legacy connection, which needs the context, is used, and level 26
        // and above use DirectModeConnection; errors from connect() reach the Single's subscriber.
        if (Build.VERSION.SDK_INT < 26) {
            AppUtils.logInfo("DMConnectionFactory", "using legacy DM service");
            connection = new LegacyDmConnection(context);
        } else {
            AppUtils.logInfo("DMConnectionFactory", "using Oreo+ DM service");
            connection = new DirectModeConnection();
        }

        return connection.connect().toSingleDefault(connection);
    }

    public DMConnectionCallable(Context context) {
        super();
        this.context = context;
    }
}
