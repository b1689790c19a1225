/*
 * Combines two values into a ContactMessageHistorySummary for a fixed RealmContact. The first
 * value is cast to Message2 and the second to Integer.
 */
package app.contacts.sync;

import app.common.AppUtils;
import app.messages.ContactMessageHistorySummary;
import app.messages.Message2;
import app.realm.contact.RealmContact;

public final class PairCombinerWithAccount<T1, T2, R> implements io.reactivex.functions.BiFunction<T1, T2, R> {
    public final RealmContact template;

    public PairCombinerWithAccount(RealmContact realmContact) {
        this.template = realmContact;
    }

    @Override
    public final R apply(T1 t1, T2 t2) {
        if (t1 == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "t1");
            throw null;
        } else if (t2 != null) {
            // AppUtils.toContact converts the template anew for every pair. Null arguments never
            // get this far: t1 is checked first, then t2.
            return (R) new ContactMessageHistorySummary(AppUtils.toContact(this.template), (Message2) t1, (Integer) t2);
        } else {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "t2");
            throw null;
        }
    }
}
