/*
 * Serves the buttons of a group details bottom sheet. On each click it takes the presenter from
 * the sheet. If the presenter has a view, it logs the choice and passes the presenter's group to
 * one of three view methods. The group is a Kotlin lateinit property, so a click before it is set
 * throws instead of navigating. With no view attached the click does nothing, not even the log.
 */
package unnamed;

import android.view.View;

import com.pridanex.directmode.presentation.groups.standard.detail.GroupDetailsBottomSheet;
import com.pridanex.directmode.presentation.groups.standard.detail.GroupDetailsPresenter;
import com.pridanex.directmode.presentation.groups.standard.detail.GroupDetailsView;

import kotlin.jvm.internal.Intrinsics;
import app.groups.Group2;
import app.common.AppUtils;

/**
 * Group details click listener; kind 0 shows the group info, 1 the conversation, 2 the map.
 */
public final class GroupDetailsClickListener implements View.OnClickListener {

    /**
     * Cast to GroupDetailsBottomSheet on each click; getPresenter is called anew each time.
     */
    public final Object sheet;
    public final int kind;

    @Override
    public final void onClick(View view) {

        switch (kind) {

            case 0:
                GroupDetailsPresenter p1 = ((GroupDetailsBottomSheet) sheet).getPresenter();
                GroupDetailsView v1 = p1.view;
                // A null view skips the log, the group check and the navigation alike.
                if (v1 != null) {
                    // The log reads p1.group directly, so it prints null if the group is unset,
                    // just before the check below throws.
                    AppUtils.logDebug("GroupDetailsPresenter", "presenting group info view for " + p1.group);
                    Group2 group = p1.group;
                    if (group == null) {
                        // Raises Kotlin's uninitialized-property error for "group"; the throw null
                        // after it is not reached when that call throws.
                        Intrinsics.throwUninitializedPropertyAccessException("group");
                        throw null;
                    }
                    v1.presentGroupInfoView(group);
                }
                break;

            // Same sequence as kind 0, ending in presentConversationView.
            case 1:
                GroupDetailsPresenter p2 = ((GroupDetailsBottomSheet) sheet).getPresenter();
                GroupDetailsView v2 = p2.view;
                if (v2 != null) {
                    AppUtils.logDebug("GroupDetailsPresenter", "presenting conversation view for " + p2.group);
                    Group2 group = p2.group;
                    if (group == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("group");
                        throw null;
                    }
                    v2.presentConversationView(group);
                }
                break;

            // Same sequence again, ending in presentMapView.
            case 2:
                GroupDetailsPresenter p3 = ((GroupDetailsBottomSheet) sheet).getPresenter();
                GroupDetailsView v3 = p3.view;
                if (v3 != null) {
                    AppUtils.logDebug("GroupDetailsPresenter", "presenting map view for " + p3.group);
                    Group2 group = p3.group;
                    if (group == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("group");
                        throw null;
                    }
                    v3.presentMapView(group);
                }
                break;

            default:
                // Kinds other than 0, 1 and 2 throw NullPointerException.
                throw null;
        }
    }

    /**
     * p must be a GroupDetailsBottomSheet; the cast happens only when a click arrives.
     */
    public GroupDetailsClickListener(int id, Object p) {
        kind = id;
        sheet = p;
    }
}
