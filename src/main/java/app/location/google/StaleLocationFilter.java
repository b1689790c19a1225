/*
 * RxJava predicate that keeps only recent location fixes. It compares the fix's elapsed-realtime
 * timestamp with SystemClock.elapsedRealtime, so both times count from boot and are not affected
 * by wall-clock changes.
 */
package app.location.google;

import android.location.Location;
import android.os.SystemClock;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

public final class StaleLocationFilter<T> implements Predicate<Location> {
    public static final StaleLocationFilter INSTANCE = new StaleLocationFilter();

    @Override // Predicate
    public final boolean test(Location location) {
        if (location == null) {
            Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Converts nanoseconds to milliseconds. Example: 49,200,000,000 ns becomes 49,200 ms; with
        // elapsedRealtime at 50,000 ms the gap is 800, so the fix passes. A gap of 1,001 ms would
        // drop it.
        double fixElapsedMillis = location.getElapsedRealtimeNanos() / 1E06;
        if (Double.isNaN(fixElapsedMillis)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        // accept only fixes taken within the last second
        return elapsedRealtime - Math.round(fixElapsedMillis) <= 1000L;
    }
}
