package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import app.location.LocationPriority;

/**
 * Function-reference adapter that forwards one LocationPriority argument to
 * AndroidDMService.locationAccuracyModeChanged on the bound service instance.
 */
public final class LocationAccuracyModeListener extends f0.x.c.g implements f0.x.b.l {
    public LocationAccuracyModeListener(AndroidDMService androidDMService) {
        super(1, androidDMService);
    }

    @Override
    public final f0.b0.e getOwner() {
        return f0.x.c.x.a(AndroidDMService.class);
    }

    @Override
    public final String getName() {
        return "locationAccuracyModeChanged";
    }

    @Override
    public final String getSignature() {
        return "locationAccuracyModeChanged(Lcom/pridanex/directmode/domain/location/DMLocationAccuracyMode;)V";
    }

    @Override
    public Object invoke(Object obj) {
        LocationPriority locationPriority = (LocationPriority) obj;
        // A null argument is rejected before dispatch, so the service method never sees null.
        if (locationPriority != null) {
            AndroidDMService.locationAccuracyModeChanged((AndroidDMService) this.receiver, locationPriority);
            return f0.r.a;
        }
        f0.x.c.h.a("p1");
        throw null;
    }
}
