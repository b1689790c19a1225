/*
 * A Realm change listener that drives a BehaviorSubject from one RealmContact. It errors when the
 * i0_2.a check fails, and the error names owner.msisdn. It completes when the change set's a flag
 * is TRUE. Any other change emits AppUtils.copyOf(contact).
 */
package app.contacts.sync;

import e0.c.i0_2;
import e0.c.j0_2;

import kotlin.jvm.internal.Intrinsics;

import io.realm.internal.OsObject;

import app.common.AppUtils;

import app.realm.contact.RealmContact;

public final class ContactChangeListener<T extends e0.c.g0_2> implements j0_2 {
    public final io.reactivex.subjects.BehaviorSubject $emitter;
    public final ContactChangeSource owner;

    public ContactChangeListener(ContactChangeSource contactChangeSource, io.reactivex.subjects.BehaviorSubject emitter) {
        this.owner = contactChangeSource;
        this.$emitter = emitter;
    }

    @Override
    public void a(e0.c.g0_2 model, e0.c.t changeSet) {
        RealmContact contact = (RealmContact) model;
        Intrinsics.checkNotNullExpressionValue((Object) contact, "contact");
        // Nothing is emitted while contact.K() returns false.
        if (contact.K()) {
            if (!i0_2.a(contact)) {
                // onError ends the subject, so later changes to this contact reach no subscriber.
                this.$emitter.onError(new NullPointerException("no contact was found for " + this.owner.msisdn));
                return;
            }
            Boolean deleted = null;
            if (changeSet != null) {
                deleted = ((OsObject.c) changeSet).a;
            }
            // A null change set, or an a flag that is null or FALSE, emits the copy; only TRUE
            // completes the stream.
            if (deleted == null || Intrinsics.areEqual(deleted, Boolean.FALSE)) {
                this.$emitter.onNext(AppUtils.copyOf(contact));
            } else {
                this.$emitter.onComplete();
            }
        }
    }
}
