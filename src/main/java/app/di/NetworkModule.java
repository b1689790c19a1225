package app.di;

import android.app.Application;
import android.content.Context;

import f0.d0.j;
import f0.x.c.h;

import g0.j0.j.f;
import g0.x;

import j0.e0_2;
import j0.i0_2;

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
import app.service.auth.DMAuthenticationApi;

import app.di.trustall.ClientModule;

import n.e.c.k;
import n.e.c.l;

/**
 * Builds the authentication API by hand, chaining the Gson, cache, TLS, logging, HTTP client and
 * Retrofit providers.
 */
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
     * provideBaseUrl runs twice, once for the client and once for Retrofit, so each call re-reads
     * preferences.
     */
    public final DMAuthenticationApi provideAuthenticationApi() {
        ClientModule retrofitModule = this.preferences;
        String retrofitBaseUrl = provideBaseUrl();
        if (this.preferences == null) {
            throw null;
        }
        l gsonBuilder = new l();
        // Sets an option flag on the Gson builder before the instance is created.
        gsonBuilder.o_2 = true;
        k gson = gsonBuilder.a();
        h.a(gson, "gsonBuilder.create()");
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
        g0.c cache = new g0.c(application.getCacheDir(), 10485760);
        AppUtils.checkNotNull(cache, "Cannot return null from a non-@Nullable @Provides method");

        if (this.preferences == null) {
            throw null;
        }
        SSLSocketFactory socketFactory;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] managers = trustManagerFactory.getTrustManagers();
            // The context is initialized with the platform default trust managers, so certificate
            // checks stay as the system sets them.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, managers, new SecureRandom());
            h.a(sslContext, "sslContext");
            socketFactory = sslContext.getSocketFactory();
        } catch (KeyManagementException e) {
            AppUtils.logError("NetworkModule", "provideSSLSocketFactory: " + e);
            AppUtils.reportException(e);
            // If TLS setup fails the error is reported and the client falls back to the default
            // socket factory.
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
        g0.k0.a loggingInterceptor = new g0.k0.a();
        // HEADERS level logs request and response headers but no bodies.
        g0.k0.a.a_2 level = g0.k0.a.a_2.HEADERS;
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        loggingInterceptor.b_3 = level;
        AppUtils.checkNotNull(loggingInterceptor, "Cannot return null from a non-@Nullable @Provides method");

        if (okHttpModule == null) {
            throw null;
        }
        if (okHttpBaseUrl == null) {
            h.a("baseUrl");
            throw null;
        }
        x.b clientBuilder = new x.b();
        clientBuilder.e.add(loggingInterceptor);
        clientBuilder.w = true;
        // 15 s timeout applied to the client builder.
        clientBuilder.y = g0.j0.c.a("timeout", 15L, TimeUnit.SECONDS);
        clientBuilder.j = null;
        clientBuilder.k = null;
        clientBuilder.j = cache;
        clientBuilder.k = null;

        // The custom factory is used only for base URLs starting with https and only when setup
        // succeeded.
        if (socketFactory != null && j.a((CharSequence) okHttpBaseUrl, (CharSequence) "https", false, 2)) {
            clientBuilder.m = socketFactory;
            f platform = f.a_4;
            X509TrustManager manager = platform.b(socketFactory);
            // OkHttp needs the matching trust manager to build a certificate chain cleaner;
            // without one it fails fast.
            if (manager == null) {
                throw new IllegalStateException(new StringBuilder().append("Unable to extract the trust manager on ")
                        .append(f.a_4).append(", sslSocketFactory is ").append(socketFactory.getClass()).toString());
            }
            clientBuilder.n = platform.a(manager);
        }
        x client = new x(clientBuilder);
        h.a(client, "OkHttpClient.Builder()\n/\u2026       }\n        .build()");
        AppUtils.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");

        if (retrofitModule == null) {
            throw null;
        }
        if (retrofitBaseUrl == null) {
            h.a("baseUrl");
            throw null;
        }
        AppUtils.logVerbose("NetworkModule", "providing retrofit with base url '" + retrofitBaseUrl + "'");
        e0_2.b retrofitBuilder = new e0_2.b();
        retrofitBuilder.a(retrofitBaseUrl);
        i0_2.a(client, "client == null");
        i0_2.a(client, "factory == null");
        retrofitBuilder.b = client;
        j0.k0.a.a gsonConverterFactory = new j0.k0.a.a(gson);
        // Converters are tried in order: Gson first, then scalars.
        List<j0.j.a> converterFactories = retrofitBuilder.d;
        i0_2.a(gsonConverterFactory, "factory == null");
        converterFactories.add(gsonConverterFactory);
        j0.k0.b.k scalarsConverterFactory = new j0.k0.b.k();
        List<j0.j.a> moreConverterFactories = retrofitBuilder.d;
        i0_2.a(scalarsConverterFactory, "factory == null");
        moreConverterFactories.add(scalarsConverterFactory);
        j0.j0.a.h callAdapterFactory = new j0.j0.a.h(null, false);
        List<j0.c.a> callAdapterFactories = retrofitBuilder.e;
        i0_2.a(callAdapterFactory, "factory == null");
        callAdapterFactories.add(callAdapterFactory);
        e0_2 retrofit = retrofitBuilder.a();
        h.a(retrofit, "Retrofit.Builder()\n     \u2026reate())\n        .build()");
        AppUtils.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");

        Object service = retrofit.a(DMAuthenticationApi.class);
        h.a(service, "retrofit.create(DMAuthenticationApi::class.java)");
        DMAuthenticationApi api = (DMAuthenticationApi) service;
        AppUtils.checkNotNull(api, "Cannot return null from a non-@Nullable @Provides method");
        return api;
    }

    /**
     * Reads the base URL from preferences and disposes of the preference wrapper right after the
     * read.
     */
    public final String provideBaseUrl() {
        BaseUrlModule baseUrlModule = this.baseUrlConfig;
        Context context = AppUtils.provideContext(this.appModule);
        if (baseUrlModule == null) {
            throw null;
        }
        if (context == null) {
            h.a("context");
            throw null;
        }
        AndroidDMPreferences dmPreferences = new AndroidDMPreferences(context);
        String baseUrl = PreferenceExtensionsKt.getCloudUrl(dmPreferences);
        dmPreferences.dispose();
        // A null stored URL fails here rather than later inside Retrofit.
        AppUtils.checkNotNull(baseUrl, "Cannot return null from a non-@Nullable @Provides method");
        return baseUrl;
    }

}
