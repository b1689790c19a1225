/*
 * Routes contact list events from ContactsFragment to its presenter. The presenter is fetched from
 * the fragment on every call, and its view field is cast to ContactsView. A plain click opens the
 * details sheet only when a view is attached and not editing. The other kind toggles edit mode
 * whatever the view's state.
 */
package unnamed;

import com.pridanex.directmode.presentation.common.fragment.DMFragmentPresenter;
import com.pridanex.directmode.presentation.contacts.ContactsFragment;
import com.pridanex.directmode.presentation.contacts.ContactsView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import n.a.a.i.c.contact.Contact2;
import app.common.AppUtils;

/**
 * Contact list item handler; kind 0 shows the contact details sheet, kind 1 toggles edit mode.
 */
public final class ContactsFragmentClickCallback extends Lambda implements Function1 {

    public final Object fragment;
    public final int kind;

    @Override
    public final Object invoke(Object obj) {

        switch(this.kind) {
            case 0:
                Contact2 contact = (Contact2) obj;
                if (contact == null) {
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
                ContactsFragment fragment = (ContactsFragment) this.fragment;
                DMFragmentPresenter presenter = fragment.getPresenter();
                // The presenter's view field is cast to ContactsView. A null view passes the cast
                // and leads to no action and no log.
                ContactsView view = (ContactsView) presenter.view;

                if (view != null) {
                    if (!view.isEditing()) {
                        AppUtils.logDebug("ContactsPresenter", contact + " click, presenting details sheet");
                        // The view is re-read from the presenter and null-checked right before the
                        // sheet is presented.
                        ContactsView view2 = (ContactsView) presenter.view;
                        if (view2 != null) {
                            view2.presentContactDetailsSheet(contact);
                        }
                    } else {
                        // Unlike the chat list handler, a missing view here logs nothing; only
                        // edit mode produces this message.
                        AppUtils.logDebug("ContactsPresenter", "ignoring contact click, view is in edit mode");
                    }
                }
                break;

            case 1:
                Contact2 contact2 = (Contact2) obj;
                // contact2 is null-checked but not passed on; doToggleEditMode needs no argument.
                if (contact2 == null) {
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
                ((ContactsFragment) this.fragment).getPresenter().doToggleEditMode();
                break;

            default:
                // Unhandled kinds raise NullPointerException.
                throw null;
        }
        return Unit.INSTANCE;
    }

    public ContactsFragmentClickCallback(int id, Object p1) {
        super(1);
        this.kind = id;
        this.fragment = p1;
    }
}
