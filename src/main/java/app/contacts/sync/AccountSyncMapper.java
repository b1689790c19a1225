/*
 * Maps each UserAccount to an observable over the Realm of owner.owner, run through f(), g(),
 * b(AccountStreamMapper.INSTANCE) and then e() with an AccountPairMapper holding this mapper and
 * the account.
 */
package app.contacts.sync;

import app.common.AppUtils;

import n.a.a.i.c.account.UserAccount;

import kotlin.jvm.internal.Intrinsics;

public final class AccountSyncMapper<T, R> implements io.reactivex.functions.Function {
    public final AccountSyncSource owner;

    public AccountSyncMapper(AccountSyncSource owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(Object o) {
        UserAccount account = (UserAccount) o;
        // A null account ends in a NullPointerException from the Kotlin parameter check.
        if (account == null) {
            Intrinsics.checkNotNullParameter(null, "account");
            throw null;
        }
        return AppUtils.observe(RealmDMDataRepository.getRealm(this.owner.owner)).f().g().b(AccountStreamMapper.INSTANCE).e(new AccountPairMapper<>(this, account));
    }
}
