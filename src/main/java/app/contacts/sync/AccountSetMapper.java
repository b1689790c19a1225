/*
 * Turns one e0.c.m1.a value that holds contacts into a single Observable of contact summaries. For
 * each RealmContact in its a field, the repository reached through owner.parent.this$0 builds a
 * summary stream for that contact and the stored account. The streams are then flattened with no
 * concurrency limit, so all of them run at once and their items interleave.
 */
package app.contacts.sync;

import java.util.ArrayList;

import n.a.a.i.c.account.UserAccount;
import app.common.AppUtils;
import app.realm.contact.RealmContact;

public final class AccountSetMapper<T, R> implements io.reactivex.functions.Function {
    public final UserAccount account;
    public final AccountSyncMapper owner;

    public AccountSetMapper(AccountSyncMapper accountSyncMapper, UserAccount userAccount) {
        this.owner = accountSyncMapper;
        this.account = userAccount;
    }

    @Override
    public Object apply(Object obj) {
        e0.c.m1.a change = (e0.c.m1.a) obj;
        if (change == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "set");
            throw null;
        }
        Iterable iterable = change.a;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(iterable, "set.collection");
        // AppUtils.collectionSizeOrDefault only sets the starting capacity of the list.
        ArrayList arrayList = new ArrayList<>(AppUtils.collectionSizeOrDefault(iterable, 10));
        for (RealmContact realmContact : (Iterable<RealmContact>) iterable) {
            RealmDMDataRepository realmDMDataRepository = this.owner.parent.this$0;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(realmContact, "it");
            UserAccount userAccount = this.account;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(userAccount, "account");
            arrayList.add(RealmDMDataRepository.observeContactSummary(realmDMDataRepository, realmContact, userAccount));
        }
        // delayErrors is false in the flatMap below, so the first failing contact stream ends the
        // merged stream; an empty contact set gives a stream that completes at once.
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(arrayList, "source is null");
        // Merges the per-contact summary streams into one
        return new io.reactivex.internal.operators.observable.ObservableFromIterable<>(arrayList).flatMap(io.reactivex.internal.functions.Functions.identity(), false, Integer.MAX_VALUE);
    }
}
