/*
 * RxJava predicate that passes every MessageBase.State except RECEIVING; a null element throws
 * through Kotlin's parameter check.
 */
package app.common;

import com.seldaria.core.application.messaging.model.MessageBase;

public final class NotReceivingFilter<T> implements io.reactivex.functions.Predicate {
    public static final NotReceivingFilter INSTANCE = new NotReceivingFilter<>();

    public NotReceivingFilter() {
    }

    @Override
    public boolean test(Object obj) {
        MessageBase.State state = (MessageBase.State) obj;
        if (state != null) {
            return state != MessageBase.State.RECEIVING;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
