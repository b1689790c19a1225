/*
 * A one-argument function whose Long argument is cast but not otherwise read. Each call reads the
 * item's current progress value and treats a null as 0.0. It then emits that value plus tickPct
 * into the same subject. Progress grows by one tickPct per call, so the number of calls sets the
 * total.
 */
package unnamed;

import com.pridanex.directmode.presentation.chat.conversation.CompleteVoiceMessageItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.common.AppUtils;

/**
 * Advances the playback progress of a voice message by {@code tickPct} on every tick;
 * kind 0 also logs the progress.
 */
public final class VoiceMessageProgressCallback extends Lambda implements Function1 {

    public final Object item;
    public final int kind;

    @Override
    public final Object invoke(Object obj) {

        switch(this.kind) {

            case 0:
                Long it = (Long) obj;
                // A null value is treated as 0.0, so the first call emits exactly tickPct.
                Double value = ((CompleteVoiceMessageItem) item).getProgressSubject().getValue();
                if (value == null) {
                    value = 0.0;
                }
                final double progress = value;
                // tickPct is cast to int only for the log text; the emitted sum keeps the
                // fraction. For example, progress 10.0 with tickPct 2.5 logs tickPct = 2 and emits
                // 12.5.
                AppUtils.logVerbose("ConversationPresenter", "progress = " + progress + ", tickPct = " + (int) tickPct);
                ((CompleteVoiceMessageItem) item).getProgressSubject().onNext(Double.valueOf(progress + tickPct));
                break;

            case 1:
                Long it2 = (Long) obj;
                Double value2 = ((CompleteVoiceMessageItem) item).getProgressSubject().getValue();
                if (value2 == null) {
                    value2 = 0.0;
                }
                // Same read-add-emit as kind 0, without logging.
                double progress2 = value2;
                ((CompleteVoiceMessageItem) item).getProgressSubject().onNext(Double.valueOf(progress2 + tickPct));
                break;

            default:
                // Any other kind throws NullPointerException.
                throw null;
        }
        return Unit.INSTANCE;
    }

    public VoiceMessageProgressCallback(int id, double percent, Object p1) {
        super(1);
        this.kind = id;
        // percent is stored as tickPct, the amount added to the progress on every call.
        this.tickPct = percent;
        this.item = p1;
    }

    /**
     * Fixed at construction and added to the progress on every call.
     */
    public final double tickPct;
}
