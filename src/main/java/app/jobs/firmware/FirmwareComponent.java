package app.jobs.firmware;

import app.di.AppModule;
import app.di.data.DataHolder;
import app.di.network.NetworkModule;
import app.di.preferences.PreferencesModule;
import app.di.scheduler.SchedulerModule;

/**
 * Holds the modules handed in; the field names do not match the module types, so go by the
 * constructor argument order when wiring.
 */
public final class FirmwareComponent implements FirmwareComponentApi {
  public final SchedulerModule scheduler;
  public final AppModule analytics;
  public final PreferencesModule preferences;
  public final DataHolder notifier;
  public final NetworkModule logger;

  public FirmwareComponent(
      final AppModule analytics,
      final DataHolder notifier,
      final NetworkModule logger,
      final PreferencesModule preferences,
      final SchedulerModule scheduler,
      final FirmwareComponentBuilder builder
  ) {
    // The builder argument is accepted but not stored.
    this.scheduler = scheduler;
    this.analytics = analytics;
    this.preferences = preferences;
    this.notifier = notifier;
    this.logger = logger;
  }
}
