package app.contacts.sync;

import java.util.ArrayList;

import n.a.a.i.c.account.UserAccount;
import app.common.AppUtils;
import app.realm.contact.RealmContact;

public final class AccountSetMapper<T, R> implements e0.b.v.g {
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
            f0.x.c.h.a("set");
            throw null;
        }
        Iterable iterable = change.a;
        f0.x.c.h.a(iterable, "set.collection");
        // Presizes the list to the collection size, or to 10 when the size is unknown.
        ArrayList arrayList = new ArrayList<>(AppUtils.collectionSizeOrDefault(iterable, 10));
        for (RealmContact realmContact : (Iterable<RealmContact>) iterable) {
            RealmDMDataRepository realmDMDataRepository = this.owner.parent.this$0;
            f0.x.c.h.a(realmContact, "it");
            UserAccount userAccount = this.account;
            f0.x.c.h.a(userAccount, "account");
            // One summary stream per contact, each tied to this account.
            arrayList.add(RealmDMDataRepository.observeContactSummary(realmDMDataRepository, realmContact, userAccount));
        }
        e0.b.w.b.b.a(arrayList, "source is null");
        // Merges the per-contact summary streams into one
        return new e0.b.w.e.d.q<>(arrayList).a(e0.b.w.b.a.a_4, false, Integer.MAX_VALUE);
    }
}
