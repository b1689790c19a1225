package app.audio;

import e0.b.v.h;

/**
 * Keeps only true values; a null input fails instead of being treated as false.
 */
public final class BooleanPassFilter<T> implements h<Boolean> {
    public static final BooleanPassFilter INSTANCE = new BooleanPassFilter();

    @Override
    public boolean test(Boolean value) {
        Boolean checked = value;
        if (checked != null) {
            return checked.booleanValue();
        }
        // Reports the null argument; the following throw is not reached normally.
        f0.x.c.h.a("it");
        throw null;
    }
}
