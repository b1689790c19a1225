/*
 * Routes chat list item events from ChatListFragment to its presenter. On a plain click, the
 * presenter's inverse map turns the Chat back into an integer id. That id is looked up first as a
 * contact and then as a group in the presenter's repository, and the first match is opened through
 * the presenter's view. The view is read from the presenter and null-checked before each use. The
 * other kind ignores the Chat and only asks the presenter to switch edit mode.
 */
package unnamed;

import com.pridanex.directmode.presentation.chat.Chat;
import com.pridanex.directmode.presentation.chat.ChatListFragment;
import com.pridanex.directmode.presentation.chat.ChatListPresenter;
import com.pridanex.directmode.presentation.chat.ChatListView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import n.a.a.i.c.contact.Contact2;
import app.groups.Group2;
import app.common.AppUtils;

/**
 * Chat list item handler; kind 0 opens the conversation of a clicked chat, kind 1 toggles edit mode.
 */
public final class ChatListClickCallback extends Lambda implements Function1 {

    /**
     * Cast to ChatListFragment on each call; getPresenter is asked again every time rather than
     * cached.
     */
    public final Object fragment;
    public final int kind;

    @Override
    public final Object invoke(Object obj) {

        switch(this.kind) {
            case 0:
                Chat chat = (Chat) obj;
                if (chat == null) {
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
                ChatListFragment fragment = (ChatListFragment) this.fragment;
                ChatListPresenter presenter = fragment.getPresenter();
                ChatListView view = presenter.view;
                // A null view and a view in edit mode both take the else branch, so the edit-mode
                // warning is also logged when no view is attached.
                if (view != null && !view.isEditing()) {
                    // Find the id in the inverse mapping
                    Integer id = presenter.inverseChatsMap.get(chat);
                    // A chat missing from inverseChatsMap gives null here, and the click is
                    // dropped without any log.
                    if (id != null) {
                        // Check for a contact
                        Contact2 contact = presenter.repository.getContact(id);
                        // Contacts are checked before groups, so an id that matches both opens the
                        // contact conversation.
                        if (contact != null) {
                            // The view is re-read from the presenter and null-checked; if it is
                            // null, nothing is presented.
                            ChatListView view2 = presenter.view;
                            if (view2 != null) {
                                view2.presentConversationForContact(contact);
                            }
                        } else {
                            // Check for a group
                            Group2 group = presenter.repository.getGroup(id);
                            if (group != null) {
                                ChatListView view2 = presenter.view;
                                if (view2 != null) {
                                    view2.presentConversationForGroup(group);
                                }
                            } else {
                                // Reached only when the id is neither a contact nor a group. For
                                // example, id 7 logs "couldn't find a contact or group matching
                                // 7?".
                                AppUtils.logWarning("ChatListPresenter", "couldn't find a contact or group matching " + id + "?");
                            }
                        }
                    }
                } else {
                    AppUtils.logWarning("ChatListPresenter", "ignoring chat click, view is in edit mode");
                }
                break;

            case 1:
                Chat chat2 = (Chat) obj;
                // The Chat is only null-checked; the toggle acts on the presenter alone.
                if (chat2 == null) {
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
                ((ChatListFragment) this.fragment).getPresenter().doToggleEditMode();
                break;

            default:
                // Unknown kinds end in a NullPointerException.
                throw null;
        }
        return Unit.INSTANCE;
    }

    public ChatListClickCallback(int id, Object fragment) {
        super(1);
        this.kind = id;
        this.fragment = fragment;
    }
}
