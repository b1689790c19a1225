package app.common;

/**
 * Passes only true values; null fails the parameter check.
 */
public final class TrueFilter<T> implements e0.b.v.h {
    public static final TrueFilter INSTANCE = new TrueFilter<>();

    public final boolean test(Object t) {
        Boolean bool = (Boolean) t;
        if (bool != null) {
            return bool.booleanValue();
        }
        f0.x.c.h.a("it");
        throw null;
    }
}
