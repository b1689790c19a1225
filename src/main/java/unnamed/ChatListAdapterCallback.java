/*
 * A one-argument Kotlin function object that is called with a Chat. The constructor fixes which
 * branch runs, so one class serves both adapter events. invoke casts its argument, rejects null,
 * and passes the same Chat to one of the adapter's callback fields. It then returns Unit.
 */
package unnamed;

import com.pridanex.directmode.presentation.chat.Chat;
import com.pridanex.directmode.presentation.chat.ChatListAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Forwards a chat to the adapter's click (kind 0) or long click (kind 1) callback.
 */
public final class ChatListAdapterCallback extends Lambda implements Function1 {

    /**
     * Stored as Object and cast to ChatListAdapter on every call, so a wrong type fails with
     * ClassCastException only when invoke runs.
     */
    public final Object adapter;
    public final int kind;

    @Override
    public final Object invoke(Object obj) {

        // Kinds other than 0 and 1 reach the default branch, where throw null raises a
        // NullPointerException.
        switch(this.kind) {
            case 0:
                Chat chat = (Chat) obj;
                // Kotlin's parameter check throws for the null argument, so the following throw
                // null is not reached in that case.
                if (chat == null) {
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
                ChatListAdapter adapter = (ChatListAdapter) this.adapter;
                adapter.messageClickedCallback.invoke(chat);
                break;

            case 1:
                Chat chat2 = (Chat) obj;
                if (chat2 == null) {
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
                ChatListAdapter adapter2 = (ChatListAdapter) this.adapter;
                adapter2.messageLongClickCallback.invoke(chat2);
                break;

            default:
                throw null;
        }
        return Unit.INSTANCE;
    }

    public ChatListAdapterCallback(int id, Object p1) {
        // super(1) declares arity one to Kotlin's Lambda, matching Function1.
        super(1);
        this.kind = id;
        this.adapter = p1;
    }
}
