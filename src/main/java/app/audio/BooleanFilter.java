package app.audio;

import e0.b.v.h;

/**
 * Predicate that passes each Boolean through unchanged, so only true values are kept.
 */
public final class BooleanFilter<T> implements h<Boolean> {
    public static final BooleanFilter INSTANCE = new BooleanFilter();

    @Override
    public boolean test(Boolean value) {
        Boolean checked = value;
        if (checked != null) {
            return checked.booleanValue();
        }
        // A null value is rejected here; the throw after it is never reached normally.
        f0.x.c.h.a("it");
        throw null;
    }
}
