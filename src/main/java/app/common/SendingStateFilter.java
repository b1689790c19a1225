/*
 * Singleton Rx predicate that passes only the SENDING message state, compared by identity, so
 * every other state is dropped. A null state throws through the Kotlin null check.
 */
package app.common;

import com.seldaria.core.application.messaging.model.MessageBase;

public final class SendingStateFilter<T> implements io.reactivex.functions.Predicate {
    public static final SendingStateFilter INSTANCE = new SendingStateFilter<>();

    public final boolean test(Object o) {
        MessageBase.State state = (MessageBase.State) o;
        if (state != null) {
            return state == MessageBase.State.SENDING;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
