/*
 * Maps a Pair whose second element is a name string to the CodeSetType constant with exactly that
 * name().
 */
package app.prefs;

import app.csm.api.CodeSetType;

import io.reactivex.functions.Function;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class PairToRadioBand<T, R> implements Function<T, R> {
    public static final PairToRadioBand INSTANCE = new PairToRadioBand<>();

    @Override
    public final Object apply(Object obj) {
        Pair pair = (Pair) obj;
        CodeSetType codeSetType = null;
        if (pair != null) {
            String name = (String) pair.getSecond();
            // Used when no constant's name() matches, including a null name or a different case;
            // for example "foo" yields STONE_MTN_PHOENIX.
            CodeSetType fallback = CodeSetType.STONE_MTN_PHOENIX;
            // The first constant whose name is equal wins; areEqual is null-safe, so a null name
            // simply matches nothing.
            for (CodeSetType value : CodeSetType.values()) {
                if (Intrinsics.areEqual((Object) value.name(), (Object) name)) {
                    codeSetType = value;
                    break;
                }
            }
            return codeSetType != null ? codeSetType : fallback;
        }
        // A null pair throws here, so the throw below is never reached.
        Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
