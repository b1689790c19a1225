/*
 * A one-argument function over Throwable. It writes "ptt failed: " plus the throwable's string
 * form to the error log under the ConversationPresenter tag, then returns Unit. Two shared
 * instances exist, one per kind. Both kinds behave the same, and the class holds no other state.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.common.AppUtils;

/**
 * Logs push-to-talk failures.
 */
public final class PttFailureCallback extends Lambda implements Function1 {

    public final int kind;

    @Override
    public final Object invoke(Object obj) {

        switch(this.kind) {

            case 0:
                Throwable it = (Throwable)obj;
                // A null argument is rejected by the Kotlin parameter check, which throws before
                // anything is logged.
                if (it == null) {
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                } else {
                    // Concatenation uses Throwable.toString, so an IllegalStateException with
                    // message "busy" logs "ptt failed: java.lang.IllegalStateException: busy",
                    // without the stack trace.
                    AppUtils.logError("ConversationPresenter", "ptt failed: " + it);
                    break;
                }

            case 1:
                Throwable it2 = (Throwable)obj;
                if (it2 == null) {
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                } else {
                    AppUtils.logError("ConversationPresenter", "ptt failed: " + it2);
                    break;
                }

            default:
                // Unknown kinds throw NullPointerException.
                throw null;
        }

        return Unit.INSTANCE;
    }

    public PttFailureCallback(int id) {
        super(1);
        this.kind = id;
    }

    /**
     * Shared instances; other kind values can only come from the public constructor.
     */
    public static final PttFailureCallback INSTANCE_FIRST = new PttFailureCallback(0);

    public static final PttFailureCallback INSTANCE_SECOND = new PttFailureCallback(1);
}
