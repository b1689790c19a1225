package app.devicecontrol;

import com.seldaria.Seldaria;

import io.reactivex.functions.Predicate;

/**
 * Predicate over a Seldaria.State that passes only the INITIALIZED state; one shared stateless
 * INSTANCE serves every caller.
 */
public final class InitializedStatePredicate<T> implements Predicate {
    public static final InitializedStatePredicate INSTANCE = new InitializedStatePredicate<>();

    @Override
    public boolean test(Object value) {
        Seldaria.State state = (Seldaria.State) value;
        if (state == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        } else {
            return Seldaria.State.INITIALIZED == state;
        }
    }

}
