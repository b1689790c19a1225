package app.core.base.platform.di;

import android.app.Application;

import app.di.AppModule;
import app.di.config.BaseUrlModule;
import app.di.network.NetworkModule;
import app.di.trustall.ClientModule;
import app.service.auth.ProvisioningApi;

/**
 * The provisioning screen's component: holds its module instances and provides the application
 * and the authentication API, which app.di.NetworkModule builds on the cloud URL preference.
 */
public final class AppComponent {

    public final ClientModule clientModule;
    public final AppModule appModule;
    public final NetworkModule networkModule;

    public AppComponent(ClientModule clientModule, AppModule appModule, NetworkModule networkModule) {
        this.clientModule = clientModule;
        this.appModule = appModule;
        this.networkModule = networkModule;
    }

    public Application provideApplication() {
        return appModule.application;
    }

    public ProvisioningApi provideAuthenticationApi() {
        return new app.di.NetworkModule(clientModule, appModule, new BaseUrlModule()).provideAuthenticationApi();
    }
}
