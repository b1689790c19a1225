package app.jobs.firmware;

import app.analytics.events.RequestListener;
import app.prefs.Preferences;
import device.firmware.FirmwareUpdateChecker;

/**
 * The type FirmwareComponent is exposed through: what the firmware update check job takes from it.
 */
public interface FirmwareComponentApi {
  RequestListener getSettings();

  Preferences getPreferences();

  FirmwareUpdateChecker getNotifier();
}
