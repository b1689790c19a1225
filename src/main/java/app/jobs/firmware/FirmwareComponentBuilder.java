package app.jobs.firmware;

import app.di.AppModule;
import app.di.data.DataHolder;
import app.di.network.NetworkModule;
import app.di.preferences.PreferencesModule;
import app.di.scheduler.SchedulerModule;

/**
 * Builds the firmware update check component from the app module it is handed and new instances of
 * the other modules.
 */
public final class FirmwareComponentBuilder {
  private AppModule appModule;

  public FirmwareComponentBuilder appModule( final AppModule appModule ) {
    this.appModule = appModule;
    return this;
  }

  public FirmwareComponent build() {
    return new FirmwareComponent( appModule, new DataHolder(), new NetworkModule(), new PreferencesModule(),
        new SchedulerModule(), this );
  }
}
