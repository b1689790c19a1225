/*
 * Singleton Rx mapper that takes a collection change set and returns only its collection, dropping
 * the change details. GroupModeHandler uses it for the standard groups stream, and a null input
 * throws.
 */
package app.common;

import app.collections.diff.CollectionChangeSet;

public final class ResultValueMapper<T, R> implements io.reactivex.functions.Function<T, R> {
    public static final ResultValueMapper INSTANCE = new ResultValueMapper<>();

    public final Object apply(Object o) {
        CollectionChangeSet collectionChangeSet = (CollectionChangeSet) o;
        if (collectionChangeSet != null) {
            return collectionChangeSet.getCollection();
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
