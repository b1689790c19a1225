/*
 * Starts single location updates through a GoogleLocationManager when accept runs, ignoring the
 * Disposable. Fixes go to the manager's single callback. A failed request is pushed as an item
 * into the manager's single-failures stream instead of being thrown here.
 */
package app.location.google;

import com.google.android.gms.location.LocationRequest;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import app.common.AppUtils;
import common.ext.core.helpers.ChoiceUtils;

public final class SingleRequestConsumer<T> implements Consumer<Disposable> {
    public final GoogleLocationManager manager;

    @Override // Consumer
    public final void accept(Disposable disposable) {
        // The two arguments are passed to ChoiceUtils.createLocationRequest unchanged. The built
        // request is logged on the next line.
        LocationRequest request = ChoiceUtils.createLocationRequest(1000L, 3.0F);
        AppUtils.logDebug("GoogleDMLocationManager", "doBeginSingle: requesting updates w/ " + request);
        // requestLocationUpdates returns a Play services task. Its failure exception reaches
        // getSingleFailures through onNext, so subscribers to that stream see it as data.
        this.manager.getApiClient().requestLocationUpdates(request, this.manager.getSingleCallback(), null)
                .addOnFailureListener(this.manager.getSingleFailures()::onNext);
    }

    public SingleRequestConsumer(GoogleLocationManager manager) {
        this.manager = manager;
    }
}
