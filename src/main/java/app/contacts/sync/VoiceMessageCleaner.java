/*
 * Runs as a Realm transaction that removes every message whose type field equals the VOICE name,
 * in a single deleteAllFromRealm call.
 */
package app.contacts.sync;

import io.realm.Realm;
import io.realm.RealmQuery;
import kotlin.jvm.internal.Intrinsics;

import app.common.AppUtils;
import app.messages.MessageType;
import app.realm.message.RealmMessage;

// Deletes all voice messages.
public final class VoiceMessageCleaner implements Realm.Transaction {
    public static final VoiceMessageCleaner INSTANCE = new VoiceMessageCleaner();

    @Override
    public final void execute(Realm realm) {
        Intrinsics.checkNotNullParameter(realm, "realm");
        RealmQuery<RealmMessage> query = AppUtils.queryMessages(realm);
        MessageType type = MessageType.VOICE;
        query.equalTo("type", MessageType.VOICE.name());
        // deleteAllFromRealm needs a write transaction, which execute runs inside; when there are
        // no voice messages, nothing is removed.
        query.findAll().deleteAllFromRealm();
    }
}
