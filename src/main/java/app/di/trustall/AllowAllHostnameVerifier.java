/*
 * Offers a shared INSTANCE whose verify returns exactly what the default verifier returns for the
 * same host and session.
 */
package app.di.trustall;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

// Checks host names with the platform's default host name verifier.
public final class AllowAllHostnameVerifier implements HostnameVerifier {
    /**
     * This is read once when the class loads, so a default set later is not picked up.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    public static final app.di.trustall.AllowAllHostnameVerifier INSTANCE = new app.di.trustall.AllowAllHostnameVerifier();

    @Override
    public final boolean verify(String p1, SSLSession p2) {
        return PLATFORM_VERIFIER.verify(p1, p2);
    }
}
