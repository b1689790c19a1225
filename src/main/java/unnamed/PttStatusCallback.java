/*
 * A one-argument function over VoiceState. It writes "ptt status = " plus the state's string form
 * to the debug log under the ConversationPresenter tag, then returns Unit. Two stateless shared
 * instances exist, one per kind, and both kinds behave the same.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.core.radio.domain.voice.state.VoiceState;
import app.common.AppUtils;

/**
 * Logs push-to-talk status updates.
 */
public final class PttStatusCallback extends Lambda implements Function1 {

    public final int kind;

    @Override
    public final Object invoke(Object obj) {

        switch(this.kind) {

            case 0:
                VoiceState it = (VoiceState) obj;
                // The Kotlin parameter check throws for null, so a null state is never logged.
                if (it == null) {
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
                // The logged text comes from VoiceState's toString.
                AppUtils.logDebug("ConversationPresenter", "ptt status = " + it);
                break;

            case 1:
                VoiceState it2 = (VoiceState) obj;
                if (it2 == null) {
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
                AppUtils.logDebug("ConversationPresenter", "ptt status = " + it2);
                break;

            default:
                // Kinds other than 0 and 1 throw NullPointerException.
                throw null;
        }
        return Unit.INSTANCE;
    }

    public PttStatusCallback(int id) {
        super(1);
        this.kind = id;
    }

    /**
     * Shared instances; any other kind value can only come from the public constructor.
     */
    public static final PttStatusCallback INSTANCE_FIRST = new PttStatusCallback(0);

    public static final PttStatusCallback INSTANCE_SECOND = new PttStatusCallback(1);
}
