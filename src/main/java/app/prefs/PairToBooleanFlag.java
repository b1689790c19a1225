package app.prefs;

import e0.b.v.g;

import f0.j;
import f0.x.c.h;

/**
 * Mapper that unwraps the Boolean second element of a key/value pair from an observe stream.
 */
public final class PairToBooleanFlag<T, R> implements g<T, R> {
    public static final PairToBooleanFlag INSTANCE = new PairToBooleanFlag<>();

    @Override
    public final Object apply(Object obj) {
        j pair = (j) obj;
        // A null pair goes to h.a and is never unwrapped.
        if (pair != null) {
            return ((Boolean) pair.g).booleanValue();
        }
        h.a("it");
        throw null;
    }
}
