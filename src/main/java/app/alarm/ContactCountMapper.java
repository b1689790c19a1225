/*
 * Stateless mapper, shared through INSTANCE, that turns a CollectionChangeSet into the size of its
 * getItems() list, boxed as an Integer.
 */
package app.alarm;

import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

import app.collections.diff.CollectionChangeSet;

public final class ContactCountMapper<T, R> implements Function<T, R>
{
    public static final ContactCountMapper INSTANCE = new ContactCountMapper();

    @Override
    public Object apply(Object obj)
    {
        CollectionChangeSet it = (CollectionChangeSet) obj;
        if (it != null) {
            return it.getItems().size();
        }

        // A null change set throws instead of mapping to zero.
        Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
