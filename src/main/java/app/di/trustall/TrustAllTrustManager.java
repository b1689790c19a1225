/*
 * Looks up the platform's X509 trust manager on first use, caches it in a static field, and passes
 * every certificate check and the accepted-issuer list to it. Lookup failures reach callers as
 * CertificateException from the check methods, while getAcceptedIssuers turns them into an empty
 * array.
 */
package app.di.trustall;

import android.annotation.SuppressLint;

import kotlin.jvm.internal.Intrinsics;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Checks certificate chains with the platform's default trust manager; null arguments are rejected.
public final class TrustAllTrustManager implements X509TrustManager {
    /**
     * This stays null until a lookup finds an X509TrustManager; a failed lookup leaves it null, so
     * the next call tries again.
     */
    private static X509TrustManager defaultTrustManager;

    /**
     * Synchronized so that concurrent first calls cannot race while filling the shared cache.
     */
    private static synchronized X509TrustManager platformTrustManager() throws CertificateException {
        if (defaultTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust anchors.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    // The first X509TrustManager in the factory's list is used, and any later ones
                    // are ignored.
                    if (manager instanceof X509TrustManager) {
                        defaultTrustManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Wrapping keeps CertificateException as the only checked type that the check
                // methods declare.
                throw new CertificateException(e);
            }
            if (defaultTrustManager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
        }
        return defaultTrustManager;
    }

    @Override
    @SuppressLint("TrustAllX509TrustManager")
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null) {
            Intrinsics.checkNotNullParameter(null, "chain");
            throw null;
        } else if (authType == null) {
            Intrinsics.checkNotNullParameter(null, "authType");
            throw null;
        }
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    @SuppressLint("TrustAllX509TrustManager")
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null) {
            Intrinsics.checkNotNullParameter(null, "chain");
            throw null;
        } else if (authType == null) {
            Intrinsics.checkNotNullParameter(null, "authType");
            throw null;
        }
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // The interface method declares no checked exception, so a failed lookup is reported
            // as an empty list of accepted issuers.
            return new X509Certificate[0];
        }
    }
}
