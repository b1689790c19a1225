/*
 * Requests one platform location fix each time accept runs, ignoring the Disposable it is given.
 * The request uses the best enabled provider for the supplied criteria.
 */
package app.location.android;

import android.location.LocationManager;
import android.os.Looper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import app.common.AppUtils;

public final class SingleUpdateRequester<T> implements Consumer<Disposable> {
    public final LocationCriteriaProvider $criteriaProvider;
    public final LocationManager $manager;

    public SingleUpdateRequester(LocationCriteriaProvider locationCriteriaProvider, LocationManager locationManager) {
        this.$criteriaProvider = locationCriteriaProvider;
        this.$manager = locationManager;
    }

    @Override // Consumer
    public void accept(Disposable disposable) {
        // The second argument, true, limits the choice to providers that are currently enabled.
        String bestProvider = this.$manager.getBestProvider(this.$criteriaProvider.getCriteria(), true);
        AppUtils.logDebug("AndroidDMLocationManager", "doRequestSingleUpdate: manager returned best provider as '" + bestProvider + '\'');
        // The criteria provider also serves as the listener. The main looper makes its callback
        // run on the main thread, whatever thread called accept.
        this.$manager.requestSingleUpdate(bestProvider, this.$criteriaProvider, Looper.getMainLooper());
    }
}
