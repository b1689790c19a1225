/*
 * Converts a platform Location to a Location2 that keeps only latitude and longitude. Accuracy,
 * altitude, time and the other fields are dropped.
 */
package app.location.domain;

import android.location.Location;

import kotlin.jvm.internal.Intrinsics;

import app.location.Location2;

public final class DMLocationKt {
    public static final Location2 asDMLocation(Location location) {
        if (location != null) {
            return new Location2(location.getLatitude(), location.getLongitude());
        }
        Intrinsics.checkNotNullParameter(null, "$this$asDMLocation");
        throw null;
    }
}
