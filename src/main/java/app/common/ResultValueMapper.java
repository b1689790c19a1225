package app.common;

import app.collections.diff.CollectionChangeSet;

/**
 * Unwraps a change set to its collection, dropping change details.
 */
public final class ResultValueMapper<T, R> implements e0.b.v.g<T, R> {
    public static final ResultValueMapper INSTANCE = new ResultValueMapper<>();

    public final Object apply(Object o) {
        CollectionChangeSet collectionChangeSet = (CollectionChangeSet) o;
        if (collectionChangeSet != null) {
            return collectionChangeSet.collection;
        }
        f0.x.c.h.a("it");
        throw null;
    }
}
