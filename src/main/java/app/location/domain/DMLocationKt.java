package app.location.domain;

import android.location.Location;

import kotlin.jvm.internal.Intrinsics;

import app.location.domain.DMLocation;

public final class DMLocationKt {
    /**
     * Keeps only latitude and longitude; other fix data is dropped.
     */
    public static final DMLocation asDMLocation(Location location) {
        if (location != null) {
            return new DMLocation(location.getLatitude(), location.getLongitude());
        }
        Intrinsics.checkNotNullParameter(null, "$this$asDMLocation");
        throw null;
    }
}
