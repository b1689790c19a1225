package unnamed;

import android.view.View;

import com.pridanex.directmode.presentation.chat.conversation.MessageItem;

import kotlin.jvm.functions.Function1;

/**
 * Click listener for a message item. For kind 0 {@code callback} is invoked with {@code item};
 * for kind 1 the roles of the two values are swapped.
 */
public final class MessageItemClickListener implements View.OnClickListener {

    public final Object item;
    public final Object callback;
    public final int kind;

    @Override
    public final void onClick(View view) {

        // The constructor accepts any int, so a kind outside 0 and 1 is only caught here on click,
        // where it throws a NullPointerException.
        switch (this.kind) {

            case 0:
                ((Function1) this.callback).invoke((MessageItem) this.item);
                break;

            // For kind 1 the constructor's first value must be the Function1 and the second the
            // MessageItem.
            case 1:
                ((Function1) this.item).invoke((MessageItem) this.callback);
                break;

            default:
                throw null;
        }
    }

    public MessageItemClickListener(int id, Object p1, Object p2) {
        kind = id;
        item = p1;
        callback = p2;
    }
}
