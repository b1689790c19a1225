/*
 * Reacts to airplane-mode change broadcasts: when the knifeswitch preference is on and airplane
 * mode has just been turned off, it sends the close broadcast. A preferences object is opened for
 * each broadcast and disposed afterwards.
 */
package app.device.pridanex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.AppUtils;
import app.preferences.android.AndroidDMPreferences;
import app.prefs.PreferenceExtensionsKt;

public final class AirplaneModeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.logVerbose("KnifeswitchAirplaneModeReceiver", "onReceive: " + intent);
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;
        if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
            AndroidDMPreferences prefs = new AndroidDMPreferences(context);
            // Preferences are read fresh on each broadcast; a missing "state" extra defaults to
            // false and so also triggers the close broadcast.
            if (PreferenceExtensionsKt.isKnifeswitchEnabled(prefs)) {
                // if 'state' flag is true, airplane mode is enabled
                if (!intent.getBooleanExtra("state", false)) context.sendBroadcast(new Intent("com.pridanex.directmode.ACTION_CLOSE"));
            }
            // Runs whether or not the preference was enabled, so each prefs instance created above
            // is disposed.
            prefs.dispose();
        }
    }

}
