package app.prefs;

import app.csm.api.CodeSetType;

import e0.b.v.g;

import f0.j;
import f0.x.c.h;

/**
 * Maps an emitted key/value pair to the CodeSetType whose enum name equals the stored string.
 */
public final class PairToRadioBand<T, R> implements g<T, R> {
    public static final PairToRadioBand INSTANCE = new PairToRadioBand<>();

    @Override
    public final Object apply(Object obj) {
        j pair = (j) obj;
        CodeSetType codeSetType = null;
        if (pair != null) {
            String name = (String) pair.g;
            CodeSetType fallback = CodeSetType.STONE_MTN_PHOENIX;
            // Matching is exact and case-sensitive on name(); any unknown or null string yields
            // STONE_MTN_PHOENIX rather than failing.
            for (CodeSetType value : CodeSetType.values()) {
                if (h.a((Object) value.name(), (Object) name)) {
                    codeSetType = value;
                    break;
                }
            }
            return codeSetType != null ? codeSetType : fallback;
        }
        h.a("it");
        throw null;
    }
}
