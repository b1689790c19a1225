/*
 * Rx mapper used by GroupModeHandler. It takes a pair of numbers and asks the repository for the
 * groups in that range, passing the first and second values as the two int arguments; e.g. Pair(3,
 * 7) calls getGroupsInRange(3, 7).
 */
package app.common;

public final class SourceCombiner<T, R> implements io.reactivex.functions.Function<T, R> {
    public final GroupModeHandler handler;

    public SourceCombiner(GroupModeHandler groupModeHandler) {
        this.handler = groupModeHandler;
    }

    public final Object apply(Object o) {
        kotlin.Pair jVar = (kotlin.Pair) o;
        if (jVar != null) {
            return this.handler.service.getDataRepository().getGroupsInRange(((Number) jVar.getFirst()).intValue(), ((Number) jVar.getSecond()).intValue());
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
