/*
 * Bound function reference that forwards each LocationPriority to the static
 * AndroidDMService.locationAccuracyModeChanged. It passes along the AndroidDMService instance
 * given to the constructor. getOwner, getName and getSignature only describe the target for Kotlin
 * reflection, and invoke does the actual work.
 */
package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import app.location.LocationPriority;

public final class LocationAccuracyModeListener extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
    public LocationAccuracyModeListener(AndroidDMService androidDMService) {
        // Arity 1 and the service stored as the bound receiver, which invoke casts back to
        // AndroidDMService.
        super(1, androidDMService);
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AndroidDMService.class);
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
        if (locationPriority != null) {
            AndroidDMService.locationAccuracyModeChanged((AndroidDMService) this.receiver, locationPriority);
            return kotlin.Unit.INSTANCE;
        }
        // A null LocationPriority makes checkNotNullParameter throw, so the service method is
        // never called with null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "p1");
        throw null;
    }
}
