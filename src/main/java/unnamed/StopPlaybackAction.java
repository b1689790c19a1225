/*
 * A no-argument Kotlin function that calls stopCurrentVoiceMessagePlayback on the held
 * ConversationPresenter and returns Unit. Both kinds make the same call, and the presenter is cast
 * on each call.
 */
package unnamed;

import com.pridanex.directmode.presentation.chat.conversation.ConversationPresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stops the current voice message playback.
 */
public final class StopPlaybackAction extends Lambda implements Function0 {

    public final Object presenter;
    public final int kind;

    @Override
    public final Object invoke() {

        // Kinds other than 0 and 1 fall to the default branch and throw NullPointerException.
        switch(this.kind) {

            case 0:
                ((ConversationPresenter) this.presenter).stopCurrentVoiceMessagePlayback();
                break;

            case 1:
                ((ConversationPresenter) this.presenter).stopCurrentVoiceMessagePlayback();
                break;

            default:
                throw null;
        }

        return Unit.INSTANCE;
    }

    public StopPlaybackAction(int id, Object p1) {
        // super(0) declares arity zero, matching Function0.
        super(0);
        this.kind = id;
        this.presenter = p1;
    }
}
