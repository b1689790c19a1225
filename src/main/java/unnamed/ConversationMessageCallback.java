/*
 * Turns message-item events from the conversation screen into calls on ConversationActivity
 * through its static access$ helpers. The activity arrives as Object and is cast on each call.
 * Both kinds reject a null MessageItem first. Kind 1 may move focus to the text field before
 * delegating the resend.
 */
package unnamed;

import android.widget.EditText;

import com.pridanex.directmode.presentation.chat.conversation.ConversationActivity;
import com.pridanex.directmode.presentation.chat.conversation.MessageItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import radio.direct.app.ViewIds;
import app.common.AppUtils;

/**
 * Message item handler; kind 0 delegates a message click, kind 1 resends the message.
 */
public final class ConversationMessageCallback extends Lambda implements Function1 {

    public final Object activity;
    public final int kind;

    @Override
    public final Object invoke(Object p1) {

        switch(this.kind) {
            case 0:
                MessageItem item = (MessageItem) p1;
                if (item == null) {
                    // Kotlin's parameter check throws for null, so the delegate is never called
                    // with a null item.
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
                ConversationActivity activity = (ConversationActivity) this.activity;
                // The activity's static helper performs the message-click handling for this item.
                ConversationActivity.access$delegateMessageClick(activity, item);
                break;

            case 1:
                MessageItem item2 = (MessageItem) p1;
                if (item2 == null) {
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
                // The cast happens at call time; a non-ConversationActivity object fails here with
                // ClassCastException.
                ConversationActivity activity2 = (ConversationActivity) this.activity;
                // Request focus on the text field on XP5s devices
                if (AppUtils.getOnXP5s(activity2.getPhoneManager$app_productionRelease())) {
                    ((EditText) activity2.findViewById(ViewIds.textField)).requestFocus();
                }
                // Runs after the optional focus request, so when the device check is true the text
                // field already has focus during the resend.
                ConversationActivity.access$delegateResendAction(activity2, item2);
                break;

            default:
                // Kinds other than 0 and 1 throw NullPointerException.
                throw null;
        }
        return Unit.INSTANCE;
    }

    public ConversationMessageCallback(int id, Object p1) {
        super(1);
        this.kind = id;
        this.activity = p1;
    }
}
