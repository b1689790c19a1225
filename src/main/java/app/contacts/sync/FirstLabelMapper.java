/*
 * Maps an e0.c.m1.a value to a label record. Its a field is cast to l0, a(true, null) is called on
 * it, and the result is cast to NameLabelPair and converted with AppUtils.toLabelRecord.
 */
package app.contacts.sync;

import e0.c.l0;

import app.common.AppUtils;
import app.contacts.sync.model.label.NameLabelPair;

public final class FirstLabelMapper<T, R> implements io.reactivex.functions.Function<T, R> {
    public static final FirstLabelMapper INSTANCE = new FirstLabelMapper<>();

    @Override
    public Object apply(Object obj) {
        e0.c.m1.a change = (e0.c.m1.a) obj;
        if (change == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
        Object first = ((l0) change.a).a(true, null);
        // A null result is not allowed: throwNpe raises NullPointerException before the
        // conversion.
        if (first == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(first, "it.collection.first()!!");
        return AppUtils.toLabelRecord((NameLabelPair) first);
    }
}
