package app.alarm;

import e0.b.v.g;
import f0.x.c.h;

import app.collections.diff.CollectionChangeSet;

/**
 * Reduces a change set to the number of items it holds, used as the contact count.
 */
public final class ContactCountMapper<T, R> implements g<T, R>
{
    public static final ContactCountMapper INSTANCE = new ContactCountMapper();

    @Override
    public Object apply(Object obj)
    {
        CollectionChangeSet it = (CollectionChangeSet) obj;
        if (it != null) {
            return it.items.size();
        }

        h.a("it");
        throw null;
    }
}
