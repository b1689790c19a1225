package app.devicecontrol;

import com.seldaria.Seldaria;

import e0.b.v.h;

/**
 * Predicate over a Seldaria.State that passes only the INITIALIZED state; one shared stateless
 * INSTANCE serves every caller.
 */
public final class InitializedStatePredicate<T> implements h {
    public static final InitializedStatePredicate INSTANCE = new InitializedStatePredicate<>();

    @Override
    public boolean test(Object value) {
        Seldaria.State state = (Seldaria.State) value;
        if (state == null) {
            f0.x.c.h.a("it");
            throw null;
        } else {
            return Seldaria.State.INITIALIZED == state;
        }
    }

}
