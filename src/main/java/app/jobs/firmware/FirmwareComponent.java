/*
 * Supplies the firmware update check job with its collaborators. The analytics listener is a
 * shared singleton. Each call to getPreferences or getNotifier builds a new object: preferences
 * from the application held by the analytics module, and the checker from the data holder's store
 * plus a phone manager over that same application. Only the analytics and notifier modules are
 * read by these methods, and the builder argument is not kept.
 */
package app.jobs.firmware;

import app.analytics.events.RequestListener;
import app.analytics.fabric.FabricDMAnalytics;
import app.devicecontrol.firmware.DmFirmwareUpdater;
import app.device.pridanex.PridanexPhoneManager;
import app.di.AppModule;
import app.di.data.DataHolder;
import app.di.network.NetworkModule;
import app.di.preferences.PreferencesModule;
import app.di.scheduler.SchedulerModule;
import app.preferences.android.AndroidDMPreferences;
import app.prefs.Preferences;
import device.firmware.FirmwareUpdateChecker;
import dm.app.core.platform.android.common.firmware.di.FirmwareUpdateCheckComponent;

public final class FirmwareComponent implements FirmwareUpdateCheckComponent {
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
    this.scheduler = scheduler;
    this.analytics = analytics;
    this.preferences = preferences;
    this.notifier = notifier;
    this.logger = logger;
  }

  @Override
  public RequestListener getSettings() {
    return FabricDMAnalytics.INSTANCE;
  }

  @Override
  public Preferences getPreferences() {
    // Callers get a new instance on every call, not a cached one.
    return new AndroidDMPreferences( this.analytics.application );
  }

  @Override
  public FirmwareUpdateChecker getNotifier() {
    return new DmFirmwareUpdater( this.notifier.store, new PridanexPhoneManager( this.analytics.application ) );
  }
}
