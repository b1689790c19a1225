/*
 * RxJava mapper that reduces a Play services LocationResult to the Location that getLastLocation
 * reports for it. A null result fails the Kotlin null check and throws.
 */
package app.location.google;

import android.location.Location;

import com.google.android.gms.location.LocationResult;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class LocationResultMapper<T, R> implements Function<LocationResult, Location> {
    @Override // Function
    public final Location apply(LocationResult locationResult) {
        Intrinsics.checkExpressionValueIsNotNull(locationResult, "it");
        return locationResult.getLastLocation();
    }
}
