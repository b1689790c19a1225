/*
 * Stateless Play services success listener. It only logs that periodic location updates have
 * started, and the Void result carries nothing to use.
 */
package app.location.google;

import com.google.android.gms.tasks.OnSuccessListener;

import app.common.AppUtils;

public final class PeriodicStartListener<TResult> implements OnSuccessListener<Void> {
    public static final PeriodicStartListener INSTANCE = new PeriodicStartListener();

    @Override // OnSuccessListener
    public final void onSuccess(Void result) {
        AppUtils.logDebug("GoogleDMLocationManager", "periodic updates started");
    }
}
