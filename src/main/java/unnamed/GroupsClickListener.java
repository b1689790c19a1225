/*
 * A one-argument Kotlin function, arity 1 passed to Lambda, used as a group callback and chosen by
 * index. It works through the presenter of the GroupsFragment owner: 0 forwards the Group2 to
 * onGroupClick and 1 flips editing mode. Both reject a null argument and return Unit.
 */
package unnamed;

import com.pridanex.directmode.presentation.groups.standard.GroupsFragment;
import com.pridanex.directmode.presentation.groups.standard.GroupsPresenter;
import com.pridanex.directmode.presentation.groups.standard.GroupsView;

import app.groups.Group2;

public final class GroupsClickListener extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    public final int index;

    public final Object owner;

    final @Override
    public Object invoke(Object it) {
        switch (index) {
            case 0:
                Group2 group = (Group2)it;
                if (group == null) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
                ((GroupsFragment)owner).getPresenter().onGroupClick(group);
                return kotlin.Unit.INSTANCE;
            case 1:
                // The group is only null-checked here; it is not otherwise used.
                if ((Group2)it == null) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
                GroupsPresenter presenter = ((GroupsFragment)owner).getPresenter();
                // With no view the call becomes doSetEditing(false); with a view already editing
                // it is also false, otherwise true.
                GroupsView view = presenter.view;
                // toggles editing; without a view editing counts as on
                presenter.doSetEditing(!(view != null ? view.isEditing() : true));
                return kotlin.Unit.INSTANCE;
            default:
                throw null;
        }
    }

    public GroupsClickListener(int index, Object owner) {
        super(1);
        this.index = index;
        this.owner = owner;
    }
}
