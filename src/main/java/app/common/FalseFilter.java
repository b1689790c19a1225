package app.common;

/**
 * Passes only false values; null fails the parameter check.
 */
public final class FalseFilter<T> implements e0.b.v.h {
    public static final FalseFilter INSTANCE = new FalseFilter<>();

    public final boolean test(Object t) {
        Boolean bool = (Boolean) t;
        if (bool != null) {
            return !bool.booleanValue();
        }
        f0.x.c.h.a("it");
        throw null;
    }
}
