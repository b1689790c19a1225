/*
 * A one-argument function over Throwable values. For both kinds it rejects null, then calls
 * stopCurrentVoiceMessagePlayback on the held ConversationPresenter and returns Unit. The
 * Throwable is neither logged nor rethrown, so the error ends here. The two kinds run the same
 * steps.
 */
package unnamed;

import com.pridanex.directmode.presentation.chat.conversation.ConversationPresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Stops the current voice message playback when an error arrives.
 */
public final class ConversationStopCallback extends Lambda implements Function1 {

    public final Object presenter;
    public final int kind;

    @Override
    public final Object invoke(Object obj) {

        switch(this.kind) {

            case 0:
                // Only the null check reads the throwable; its type and message do not change what
                // happens.
                Throwable throwable = (Throwable) obj;
                if (throwable == null) {
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
                ((ConversationPresenter) this.presenter).stopCurrentVoiceMessagePlayback();
                break;

            case 1:
                Throwable throwable2 = (Throwable) obj;
                if (throwable2 == null) {
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
                ((ConversationPresenter) this.presenter).stopCurrentVoiceMessagePlayback();
                break;

            default:
                // Other kinds throw NullPointerException.
                throw null;
        }
        return Unit.INSTANCE;
    }

    public ConversationStopCallback(int id, Object p1) {
        // super(1) declares arity one for Function1.
        super(1);
        this.kind = id;
        this.presenter = p1;
    }
}
