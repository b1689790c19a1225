/*
 * Predicate that tests whether a candidate Group2 has the captured group's id.
 */
package app.service.auth;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.groups.Group2;

public final class GroupIdMatcher extends Lambda<Boolean> implements Function1<Group2, Boolean> {
    public final Group2 $group;

    @Override
    public Boolean invoke(Group2 value) {
        Group2 candidate = value;
        if (candidate != null) {
            // The id comparison uses ==.
            return Boolean.valueOf(this.$group.getGroupId() == candidate.getGroupId());
        }
        // A null candidate throws in checkNotNullParameter, so the throw after it is never
        // reached.
        Intrinsics.checkNotNullParameter(null, "new");
        throw null;
    }

    public GroupIdMatcher(Group2 group) {
        super(1);
        this.$group = group;
    }
}
