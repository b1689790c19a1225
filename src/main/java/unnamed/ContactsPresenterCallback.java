/*
 * Carries CollectionChangeSet values into a ContactsPresenter. Kind 0 pushes each change set into
 * the presenter's contactsSubject. Kind 1 hands each change set to handleContactsUpdate. Both
 * kinds return Unit, and only their null checks differ.
 */
package unnamed;

import com.pridanex.directmode.presentation.contacts.ContactsPresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.collections.diff.CollectionChangeSet;

/**
 * Contacts change handler; kind 0 pushes the changes to the contacts subject, kind 1 applies them.
 */
public final class ContactsPresenterCallback extends Lambda implements Function1 {

    public final Object presenter;
    public final int kind;

    @Override
    public final Object invoke(Object obj) {

        switch(this.kind) {
            case 0:
                CollectionChangeSet changeSet = (CollectionChangeSet) obj;
                // The parameter check rejects null before contactsSubject sees it.
                if (changeSet == null) {
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
                ContactsPresenter presenter = (ContactsPresenter) this.presenter;
                // onNext pushes the change set to every current subscriber of contactsSubject.
                presenter.contactsSubject.onNext(changeSet);
                break;

            case 1:
                CollectionChangeSet changes = (CollectionChangeSet) obj;
                // The presenter cast comes before the null check below, so a wrong presenter type
                // fails before a null value is reported.
                ContactsPresenter presenter2 = (ContactsPresenter) this.presenter;
                // Throws for a null change set under the name "it", so handleContactsUpdate never
                // receives null.
                Intrinsics.checkNotNullExpressionValue(changes, "it");
                presenter2.handleContactsUpdate(changes);
                break;

            default:
                // Other kinds throw NullPointerException.
                throw null;
        }
        return Unit.INSTANCE;
    }

    public ContactsPresenterCallback(int id, Object p1) {
        super(1);
        this.kind = id;
        this.presenter = p1;
    }
}
