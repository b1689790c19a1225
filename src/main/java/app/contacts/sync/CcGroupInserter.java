/*
 * Runs inside a Realm transaction to make sure the fixed CC group rows exist with their expected
 * names. It builds 273 candidate groups: one all-channel broadcast, 16 channel broadcasts and 16
 * codes per channel. It keeps only those for which the repository's isGroupNameChanged returns
 * true and writes them in one copyToRealmOrUpdate call.
 */
package app.contacts.sync;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

import app.common.AppUtils;
import app.realm.group.RealmGroup;

public final class CcGroupInserter implements Realm.Transaction {
    public final RealmDMDataRepository owner;

    @Override
    public final void execute(Realm realm) {
        List arrayList = new ArrayList<>();
        RealmDMDataRepository realmDMDataRepository = this.owner;
        Intrinsics.checkNotNullParameter(realm, "realm");
        // -268435457 is the id of the group that broadcasts to all channels
        if (realmDMDataRepository.isGroupNameChanged(-268435457, "Broadcast (All)", realm)) {
            RealmGroup realmGroup = AppUtils.newRealmGroup();
            realmGroup.setGroupId(-268435457);
            realmGroup.setName("Broadcast (All)");
            arrayList.add(realmGroup);
        }

        // Channel number in the upper 16 bits, code in the lower bits
        for (int channel = 1; channel <= 16; channel++) {
            RealmGroup realmGroup2 = AppUtils.newRealmGroup();
            // For example, channel 3 gives 3 << 16 = 196608.
            int channelId = channel << 16;
            realmGroup2.setGroupId(channelId);
            realmGroup2.setName("Channel " + channel + " Broadcast");
            if (this.owner.isGroupNameChanged(realmGroup2.getGroupId(), realmGroup2.getName(), realm)) {
                arrayList.add(realmGroup2);
            }

            // Codes 1 to 16 fit in the low bits without reaching the channel bits, so channel 3
            // code 5 gives 196608 | 5 = 196613, and every (channel, code) pair gets its own id.
            for (int code = 1; code <= 16; code++) {
                RealmGroup ccGroup = AppUtils.newRealmGroup();
                ccGroup.setGroupId(channelId | code);
                ccGroup.setName("Channel " + channel + " Code " + code);
                if (this.owner.isGroupNameChanged(ccGroup.getGroupId(), ccGroup.getName(), realm)) {
                    arrayList.add(ccGroup);
                }
            }
        }

        // When isGroupNameChanged returned false for every candidate, nothing is written.
        if (arrayList.isEmpty()) {
            AppUtils.logInfo("RealmDMDataRepository", "CC groups verified, no updates required");
        } else {
            AppUtils.logInfo("RealmDMDataRepository", new StringBuilder("inserting ").append(arrayList.size()).append(" CC groups...").toString());
            // copyToRealmOrUpdate updates groups whose primary key already exists and inserts the
            // rest.
            realm.copyToRealmOrUpdate(arrayList);
        }
    }

    public CcGroupInserter(RealmDMDataRepository realmDMDataRepository) {
        this.owner = realmDMDataRepository;
    }
}
