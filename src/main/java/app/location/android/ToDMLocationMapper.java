/*
 * Stateless RxJava mapper that turns a platform Location into a Location2 by delegating to
 * DMLocationKt.asDMLocation. A null input fails the Kotlin null check and throws.
 */
package app.location.android;

import android.location.Location;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import app.location.Location2;
import app.location.domain.DMLocationKt;

public final class ToDMLocationMapper<T, R> implements Function<Location, Location2> {
    public static final ToDMLocationMapper INSTANCE = new ToDMLocationMapper();

    @Override // Function
    public Location2 apply(Location location) {
        if (location != null) {
            return DMLocationKt.asDMLocation(location);
        }
        Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
