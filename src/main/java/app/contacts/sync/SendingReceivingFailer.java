package app.contacts.sync;

import io.realm.RealmQuery;

import app.common.AppUtils;
import app.messages.MessageState;
import app.realm.message.RealmMessage;

// Marks messages still in SENDING or RECEIVING state as COMPLETE.
public final class SendingReceivingFailer implements e0.c.z.a {
    public static final SendingReceivingFailer INSTANCE = new SendingReceivingFailer();

    @Override
    public final void a(e0.c.z realm) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(realm, "realm");
        RealmQuery<RealmMessage> query = AppUtils.queryMessages(realm);
        MessageState state = MessageState.SENDING;
        // States are matched by enum name, so renaming an enum constant breaks the query.
        query.a("state", MessageState.SENDING.name());
        Iterable sending = query.e();
        RealmQuery<RealmMessage> query2 = AppUtils.queryMessages(realm);
        MessageState state2 = MessageState.RECEIVING;
        query2.a("state", MessageState.RECEIVING.name());
        // Both result sets are fetched before any update runs.
        Iterable receiving = query2.e();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(sending, "sending");
        for (RealmMessage sent : (Iterable<RealmMessage>) sending) {
            MessageState state3 = MessageState.COMPLETE;
            sent.updateStatus(MessageState.COMPLETE.name());
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(receiving, "receiving");
        for (RealmMessage received : (Iterable<RealmMessage>) receiving) {
            MessageState state4 = MessageState.COMPLETE;
            received.updateStatus(MessageState.COMPLETE.name());
        }
    }
}
