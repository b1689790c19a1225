/*
 * Lazily builds an SSLSocketFactory from config through AppUtils.createSocketFactory and caches
 * it. All three factory methods synchronize on the instance, so the initAttempted check and the
 * build happen atomically. If the build throws, null is cached, and initAttempted stays true, so
 * later calls return null without retrying. resetSslSocketFactory clears both fields so the next
 * call builds again. Log output is gated by logger.isLoggable at Android levels 3 (debug) and 6
 * (error).
 */
package app.net;

import android.util.Log;

import javax.net.ssl.SSLSocketFactory;

import app.sdk.kit.core.Logger;
import vendor.reporting.answers.network.PinningInfoProvider;
import app.common.AppUtils;

public class SslPinningFactory implements SslSocketFactoryProvider {
    public final Logger logger;

    public PinningInfoProvider config;

    public SSLSocketFactory sslFactory;
    public boolean initAttempted;

    public SslPinningFactory() {
        Logger newLogger = new Logger();
        logger = newLogger;
    }

    @Override
    public final synchronized SSLSocketFactory getSslSocketFactory() {
        // Builds only once per reset: after a failed attempt, sslFactory stays null, but
        // initAttempted blocks a retry.
        if (sslFactory == null && !initAttempted) {
            sslFactory = createSslSocketFactory();
        }
        return sslFactory;
    }

    public final synchronized SSLSocketFactory createSslSocketFactory() {
        // Set before the attempt, so a failure still counts as attempted.
        initAttempted = true;
        try {
            SSLSocketFactory newSslFactory = AppUtils.createSocketFactory(config);
            if (this.logger.isLoggable("Fabric", 3)) {
                Log.d("Fabric", "Custom SSL pinning enabled", null);
            }

            return newSslFactory;
        } catch (Exception e) {
            if (this.logger.isLoggable("Fabric", 6)) {
                Log.e("Fabric", "Exception while validating pinned certs", e);
            }
            // Any exception results in null, which getSslSocketFactory then caches and returns.
            return null;
        }
    }

    @Override
    public final synchronized void resetSslSocketFactory() {
        // Clearing both fields makes the next getSslSocketFactory call build again from the
        // current config.
        initAttempted = false;
        sslFactory = null;
    }

    public SslPinningFactory(Logger logger) {
        this.logger = logger;
    }
}
