/*
 * A Realm-persisted group of contacts, keyed by groupId, with flags for sync state, PTT targeting
 * and channel code groups.
 */
package app.realm.group

import app.realm.contact.RealmContact
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmGroup() : RealmObject() {
    @PrimaryKey
    var groupId : Int = 0
    var name : String = ""
    var members : RealmList<RealmContact> = RealmList()
    var synced = false
    var pttTarget = false
    var isChannelCodeGroup = false

    /**
     * Equality and hashCode use only groupId and name, so two groups with id 5 and name "A" are
     * equal even when their members or flags differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A non-RealmGroup or null argument is never equal.
        if (other !is RealmGroup) return false
        if (groupId != other.groupId) return false
        if (name != other.name) return false
        return true
    }

    override fun hashCode(): Int {
        var result = groupId
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "RealmGroup(groupId=$groupId, name='$name', members=$members, synced=$synced, pttTarget=$pttTarget, isChannelCodeGroup=$isChannelCodeGroup)"
    }
}
