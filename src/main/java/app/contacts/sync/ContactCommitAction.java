/*
 * An RxJava Action that calls L() on the RealmContact given to its constructor each time it runs.
 */
package app.contacts.sync;

import app.realm.contact.RealmContact;

public final class ContactCommitAction implements io.reactivex.functions.Action {
    public final RealmContact $contact;

    public ContactCommitAction(RealmContact realmContact) {
        this.$contact = realmContact;
    }

    @Override
    public final void run() {
        this.$contact.L();
    }
}
