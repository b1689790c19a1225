/*
 * Builds the Retrofit client for ProvisioningApi by hand. The base URL comes from the app's stored
 * preferences, and JSON goes through a lenient Gson. HTTP runs on an OkHttp client with header
 * logging, retries, a 15 second connect timeout and a response cache in the app's cache directory.
 * For https base URLs the client also gets a TLS socket factory built from the platform's default
 * trust managers. provideAuthenticationApi assembles each piece in sequence, provideBaseUrl
 * supplies the URL, and a null module ends the build with a NullPointerException.
 */
package app.di;

import android.app.Application;
import android.content.Context;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.common.AppUtils;
import app.di.config.BaseUrlModule;
import app.preferences.android.AndroidDMPreferences;
import app.prefs.PreferenceExtensionsKt;
import app.service.auth.ProvisioningApi;

import app.di.trustall.ClientModule;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class NetworkModule {
    public final AppModule appModule;
    public final BaseUrlModule baseUrlConfig;
    public final ClientModule preferences;

    public NetworkModule(ClientModule preferences, AppModule appModule, BaseUrlModule baseUrlConfig) {
        this.appModule = appModule;
        this.baseUrlConfig = baseUrlConfig;
        this.preferences = preferences;
    }

    /**
     * Every call builds a new Gson, cache, TLS context, client and Retrofit; nothing is reused
     * between calls.
     */
    public final ProvisioningApi provideAuthenticationApi() {
        ClientModule retrofitModule = this.preferences;
        // The URL is read here for Retrofit and read again further down for the client's https
        // check; each read opens the preferences anew.
        String retrofitBaseUrl = provideBaseUrl();
        if (this.preferences == null) {
            throw null;
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient mode lets Gson accept JSON that breaks strict syntax, such as unquoted names or
        // single-quoted strings.
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();
        Intrinsics.checkNotNullExpressionValue(gson, "gsonBuilder.create()");
        AppUtils.checkNotNull(gson, "Cannot return null from a non-@Nullable @Provides method");

        ClientModule okHttpModule = this.preferences;
        String okHttpBaseUrl = provideBaseUrl();
        ClientModule cacheModule = this.preferences;
        Application application = this.appModule.application;
        AppUtils.checkNotNull(application, "Cannot return null from a non-@Nullable @Provides method");
        if (cacheModule == null) {
            throw null;
        }
        // 10 MiB response cache
        okhttp3.Cache cache = new okhttp3.Cache(application.getCacheDir(), 10485760);
        AppUtils.checkNotNull(cache, "Cannot return null from a non-@Nullable @Provides method");

        if (this.preferences == null) {
            throw null;
        }
        SSLSocketFactory socketFactory;
        X509TrustManager trustManager = null;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] managers = trustManagerFactory.getTrustManagers();
            // The first X509TrustManager found is kept; if none is found it stays null and the
            // custom socket factory is not used.
            for (TrustManager manager : managers) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                    break;
                }
            }
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // No key managers are given, so no client certificate is offered; all default trust
            // managers and a fresh SecureRandom are used.
            sslContext.init(null, managers, new SecureRandom());
            Intrinsics.checkNotNullExpressionValue(sslContext, "sslContext");
            socketFactory = sslContext.getSocketFactory();
        } catch (KeyManagementException e) {
            AppUtils.logError("NetworkModule", "provideSSLSocketFactory: " + e);
            AppUtils.reportException(e);
            socketFactory = null;
        } catch (NoSuchAlgorithmException e) {
            AppUtils.logError("NetworkModule", "provideSSLSocketFactory: " + e);
            AppUtils.reportException(e);
            socketFactory = null;
        } catch (KeyStoreException e) {
            AppUtils.logError("NetworkModule", "provideSSLSocketFactory: " + e);
            AppUtils.reportException(e);
            socketFactory = null;
        }

        if (this.preferences == null) {
            throw null;
        }
        okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor();
        // HEADERS logs request and response lines with their headers, but not bodies.
        okhttp3.logging.HttpLoggingInterceptor.Level level = okhttp3.logging.HttpLoggingInterceptor.Level.HEADERS;
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        loggingInterceptor.setLevel(level);
        AppUtils.checkNotNull(loggingInterceptor, "Cannot return null from a non-@Nullable @Provides method");

        if (okHttpModule == null) {
            throw null;
        }
        if (okHttpBaseUrl == null) {
            Intrinsics.checkNotNullParameter(null, "baseUrl");
            throw null;
        }
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(loggingInterceptor);
        // Failed connections are retried, and only the connect timeout is set; read and write
        // timeouts keep OkHttp's defaults.
        clientBuilder.retryOnConnectionFailure(true);
        clientBuilder.connectTimeout(15L, TimeUnit.SECONDS);
        clientBuilder.cache(cache);

        if (socketFactory != null && trustManager != null && okHttpBaseUrl.startsWith("https")) {
            // The matching trust manager is passed so OkHttp can build a certificate chain
            // cleaner.
            clientBuilder.sslSocketFactory(socketFactory, trustManager);
        }
        OkHttpClient client = clientBuilder.build();
        Intrinsics.checkNotNullExpressionValue(client, "OkHttpClient.Builder()\n/\u2026       }\n        .build()");
        AppUtils.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");

        if (retrofitModule == null) {
            throw null;
        }
        if (retrofitBaseUrl == null) {
            Intrinsics.checkNotNullParameter(null, "baseUrl");
            throw null;
        }
        AppUtils.logVerbose("NetworkModule", "providing retrofit with base url '" + retrofitBaseUrl + "'");
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Retrofit rejects a base URL whose path does not end in a slash, so the stored cloud URL
        // must end with one when it has a path.
        retrofitBuilder.baseUrl(retrofitBaseUrl);
        retrofitBuilder.client(client);
        retrofit2.converter.gson.GsonConverterFactory gsonConverterFactory = retrofit2.converter.gson.GsonConverterFactory.create(gson);
        retrofitBuilder.addConverterFactory(gsonConverterFactory);
        retrofit2.converter.scalars.ScalarsConverterFactory scalarsConverterFactory = retrofit2.converter.scalars.ScalarsConverterFactory.create();
        retrofitBuilder.addConverterFactory(scalarsConverterFactory);
        // The RxJava 2 adapter lets ProvisioningApi methods return RxJava types such as Single or
        // Observable.
        retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory callAdapterFactory = retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create();
        retrofitBuilder.addCallAdapterFactory(callAdapterFactory);
        Retrofit retrofit = retrofitBuilder.build();
        Intrinsics.checkNotNullExpressionValue(retrofit, "Retrofit.Builder()\n     \u2026reate())\n        .build()");
        AppUtils.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");

        // create returns a proxy implementing ProvisioningApi, and its methods issue requests
        // through the client above.
        Object service = retrofit.create(ProvisioningApi.class);
        Intrinsics.checkNotNullExpressionValue(service, "retrofit.create(DMAuthenticationApi::class.java)");
        ProvisioningApi api = (ProvisioningApi) service;
        AppUtils.checkNotNull(api, "Cannot return null from a non-@Nullable @Provides method");
        return api;
    }

    /**
     * Reads the cloud URL from a short-lived AndroidDMPreferences built on the app context, then
     * disposes it before returning.
     */
    public final String provideBaseUrl() {
        BaseUrlModule baseUrlModule = this.baseUrlConfig;
        Context context = AppUtils.provideContext(this.appModule);
        if (baseUrlModule == null) {
            throw null;
        }
        if (context == null) {
            Intrinsics.checkNotNullParameter(null, "context");
            throw null;
        }
        AndroidDMPreferences dmPreferences = new AndroidDMPreferences(context);
        String baseUrl = PreferenceExtensionsKt.getCloudUrl(dmPreferences);
        // Disposed right after the single read, so no preferences object outlives the call.
        dmPreferences.dispose();
        AppUtils.checkNotNull(baseUrl, "Cannot return null from a non-@Nullable @Provides method");
        return baseUrl;
    }

}
