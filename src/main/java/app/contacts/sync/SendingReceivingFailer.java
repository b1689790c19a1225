/*
 * Runs as a Realm transaction that finds every message whose stored state equals the SENDING name
 * or the RECEIVING name, and sets each of them to ERROR with updateStatus.
 */
package app.contacts.sync;

import io.realm.Realm;
import io.realm.RealmQuery;
import kotlin.jvm.internal.Intrinsics;

import app.common.AppUtils;
import app.messages.MessageState;
import app.realm.message.RealmMessage;

// Marks messages still in SENDING or RECEIVING state as ERROR: they were cut off by the end of the process.
public final class SendingReceivingFailer implements Realm.Transaction {
    public static final SendingReceivingFailer INSTANCE = new SendingReceivingFailer();

    @Override
    public final void execute(Realm realm) {
        Intrinsics.checkNotNullParameter(realm, "realm");
        RealmQuery<RealmMessage> query = AppUtils.queryMessages(realm);
        MessageState state = MessageState.SENDING;
        // States are stored as enum name strings and matched through name(), so renaming an enum
        // constant would stop stored rows from matching.
        query.equalTo("state", MessageState.SENDING.name());
        Iterable sending = query.findAll();
        RealmQuery<RealmMessage> query2 = AppUtils.queryMessages(realm);
        MessageState state2 = MessageState.RECEIVING;
        query2.equalTo("state", MessageState.RECEIVING.name());
        Iterable receiving = query2.findAll();
        // Both queries run before either loop; an empty result simply leaves its loop with nothing
        // to do.
        Intrinsics.checkNotNullExpressionValue(sending, "sending");
        for (RealmMessage sent : (Iterable<RealmMessage>) sending) {
            MessageState state3 = MessageState.ERROR;
            sent.updateStatus(MessageState.ERROR.name());
        }
        Intrinsics.checkNotNullExpressionValue(receiving, "receiving");
        for (RealmMessage received : (Iterable<RealmMessage>) receiving) {
            MessageState state4 = MessageState.ERROR;
            received.updateStatus(MessageState.ERROR.name());
        }
    }
}
