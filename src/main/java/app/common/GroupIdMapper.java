/*
 * Singleton Rx mapper that turns a list of groups into a new list of their group ids, in the same
 * order.
 */
package app.common;

import java.util.ArrayList;
import java.util.List;

import app.groups.Group2;

public final class GroupIdMapper<T, R> implements io.reactivex.functions.Function<T, R> {
    public static final GroupIdMapper INSTANCE = new GroupIdMapper<>();

    public final Object apply(Object o) {
        List list = (List) o;
        if (list != null) {
            ArrayList arrayList = new ArrayList<>(AppUtils.collectionSizeOrDefault(list, 10));
            // An empty list yields an empty list; a null list throws through the Kotlin null check
            // naming "groups".
            for (Group2 group : (Iterable<Group2>) list) {
                arrayList.add(Integer.valueOf(group.groupId));
            }
            return arrayList;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "groups");
        throw null;
    }
}
