package dm.app.core.platform.android.common.firmware.di;

import app.di.AppModule;

/**
 * Holds the module instances of the firmware update check component, built by {@link Builder}.
 */
public final class DaggerFirmwareUpdateCheckComponent implements FirmwareUpdateCheckComponent {

    public final AppModule appModule;

    private DaggerFirmwareUpdateCheckComponent(AppModule appModule) {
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

        public FirmwareUpdateCheckComponent build() {
            return new DaggerFirmwareUpdateCheckComponent(appModule);
        }
    }
}
