/*
 * Presents Realm message results as a list of Message2: fromRealm and toRealm convert through
 * AppUtils, and the search methods turn a Message2 into a RealmMessage before asking realmResults.
 */
package app.realm.results;

import e0.c.i0_2;
import e0.c.l0;

import app.common.AppUtils;
import app.messages.Message2;
import app.realm.message.RealmMessage;

public final class MessageResultsList extends RealmResultsList {

    public MessageResultsList(l0<RealmMessage> realmResults) {
        super(realmResults);
    }

    @Override
    public Object fromRealm(i0_2 realmObject) {
        RealmMessage message = (RealmMessage) realmObject;
        return AppUtils.toMessage2(message);
    }

    @Override
    public i0_2 toRealm(Object obj) {
        Message2 message = (Message2) obj;
        return AppUtils.toRealmMessage(message);
    }

    @Override
    public final boolean contains(Object o) {
        // Any other argument, null included, is answered false without converting.
        if (o instanceof Message2) {
            Message2 message = (Message2) o;
            // The lookup runs on a freshly converted RealmMessage, so the result depends on how
            // realmResults compares it with its stored objects.
            return realmResults.contains(toRealm(message));
        }
        return false;
    }

    @Override
    public final int indexOf(Object o) {
        if (o instanceof Message2) {
            Message2 message = (Message2) o;
            return realmResults.indexOf(toRealm(message));
        }
        // -1 means not found, as the List contract expects for indexOf and lastIndexOf.
        return -1;
    }

    @Override
    public final int lastIndexOf(Object o) {
        if (o instanceof Message2) {
            Message2 message = (Message2) o;
            return realmResults.lastIndexOf(toRealm(message));
        }
        return -1;
    }

}
