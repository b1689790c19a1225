/*
 * Adapts a Kotlin Function1 to e0.c.z.a by calling it with the e0.c.z argument; if the function
 * returns null, the call ends in an exception.
 */
package app.contacts.sync;

public final class RealmTransactionRunner implements e0.c.z.a {
    public final kotlin.jvm.functions.Function1 block;

    public RealmTransactionRunner(kotlin.jvm.functions.Function1 lVar) {
        this.block = lVar;
    }

    @Override
    public final void a(e0.c.z realm) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(this.block.invoke(realm), "invoke(...)");
    }
}
