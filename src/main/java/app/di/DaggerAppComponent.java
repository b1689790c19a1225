/*
 * Component that stores the nine module instances it is given, one per field, with no null checks
 * and no provider methods of its own.
 */
package app.di;

import app.di.config.BaseUrlModule;
import app.di.connection.ConnectionModule;
import app.di.data.DataHolder;
import app.di.device.DeviceModule;
import app.di.firmware.FirmwareModule;
import app.di.logging.LoggingConfig;
import app.di.update.UpdateModule;

import app.di.trustall.ClientModule;

public final class DaggerAppComponent implements AppComponent {

    public final AppModule appModule;
    public final BaseUrlModule baseUrlConfig;
    public final LoggingConfig loggingConfig;
    /**
     * The ClientModule arrives as the second constructor argument, sharedPreferenceModule, and is
     * kept under this field name.
     */
    public final ClientModule preferences;
    public final FirmwareModule firmwareModule;
    public final UpdateModule updateModule;
    public final ConnectionModule connectionModule;
    public final DeviceModule deviceModule;
    public final DataHolder serviceModule;


    /**
     * Parameter order differs from field order, so callers must pass the ClientModule second and
     * the BaseUrlModule third; the arguments cannot be swapped by mistake because every parameter
     * type differs.
     */
    public DaggerAppComponent(AppModule appModule, ClientModule sharedPreferenceModule, BaseUrlModule baseUrlConfig, LoggingConfig loggingConfig, FirmwareModule firmwareModule, UpdateModule updateModule, ConnectionModule connectionModule, DeviceModule deviceModule, DataHolder serviceModule) {
        this.appModule = appModule;
        this.baseUrlConfig = baseUrlConfig;
        this.loggingConfig = loggingConfig;
        this.preferences = sharedPreferenceModule;
        this.firmwareModule = firmwareModule;
        this.updateModule = updateModule;
        this.connectionModule = connectionModule;
        this.deviceModule = deviceModule;
        this.serviceModule = serviceModule;
    }
}
