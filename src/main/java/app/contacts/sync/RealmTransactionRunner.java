package app.contacts.sync;

/**
 * Runs the given block inside a Realm transaction.
 */
public final class RealmTransactionRunner implements e0.c.z.a {
    public final f0.x.b.l block;

    public RealmTransactionRunner(f0.x.b.l lVar) {
        this.block = lVar;
    }

    @Override
    public final void a(e0.c.z realm) {
        // The block must return non-null, or the check throws.
        f0.x.c.h.a(this.block.invoke(realm), "invoke(...)");
    }
}
