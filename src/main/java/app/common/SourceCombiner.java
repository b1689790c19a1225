package app.common;

/**
 * Turns a pair (c, g) from the range preferences into a repository query for groups in that range.
 */
public final class SourceCombiner<T, R> implements e0.b.v.g<T, R> {
    public final GroupModeHandler handler;

    public SourceCombiner(GroupModeHandler groupModeHandler) {
        this.handler = groupModeHandler;
    }

    public final Object apply(Object o) {
        f0.j jVar = (f0.j) o;
        if (jVar != null) {
            return this.handler.service.getDataRepository().getGroupsInRange(((Number) jVar.c).intValue(), ((Number) jVar.g).intValue());
        }
        f0.x.c.h.a("it");
        throw null;
    }
}
