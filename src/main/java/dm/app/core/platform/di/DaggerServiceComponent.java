package dm.app.core.platform.di;

import app.di.AppModule;

/**
 * Holds the module instances of the DM service component, built by {@link Builder}.
 */
public final class DaggerServiceComponent implements ServiceComponent {

    public final AppModule appModule;

    private DaggerServiceComponent(AppModule appModule) {
        this.appModule = appModule;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private AppModule appModule;

        public Builder appModule(AppModule appModule) {
            this.appModule = appModule;
            return this;
        }

        public ServiceComponent build() {
            return new DaggerServiceComponent(appModule);
        }
    }
}
