/*
 * A View.OnClickListener bound to a ConversationActivity. It picks one of the activity's send
 * helpers by kind. The clicked view is ignored, so the same listener fits any button.
 */
package unnamed;

import android.view.View;

import com.pridanex.directmode.presentation.chat.conversation.ConversationActivity;

/**
 * Send button listener of the conversation screen; kind 0 sends a location, kind 1 sends text.
 */
public final class ConversationSendClickListener implements View.OnClickListener {

    public final Object activity;
    public final int kind;

    @Override
    public final void onClick(View view) {

        // Only 0 and 1 are handled; any other kind throws NullPointerException on click, not at
        // construction.
        switch (kind) {
            case 0:
                ConversationActivity.access$delegateLocationSendAction((ConversationActivity) activity);
                break;

            case 1:
                ConversationActivity.access$delegateTextSendAction((ConversationActivity) activity);
                break;

            default:
                throw null;
        }
    }

    public ConversationSendClickListener(int id, Object p1) {
        // The activity cast is deferred to onClick, so a wrong object is only detected on the
        // first click.
        kind = id;
        activity = p1;
    }
}
