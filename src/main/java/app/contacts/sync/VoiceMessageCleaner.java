package app.contacts.sync;

import io.realm.RealmQuery;

import app.common.AppUtils;
import app.messages.MessageType;
import app.realm.message.RealmMessage;

// Deletes all voice messages.
public final class VoiceMessageCleaner implements e0.c.z.a {
    public static final VoiceMessageCleaner INSTANCE = new VoiceMessageCleaner();

    @Override
    public final void a(e0.c.z realm) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(realm, "realm");
        RealmQuery<RealmMessage> query = AppUtils.queryMessages(realm);
        MessageType type = MessageType.VOICE;
        // Matched by enum name; every matching row is deleted.
        query.a("type", MessageType.VOICE.name());
        query.e().c();
    }
}
