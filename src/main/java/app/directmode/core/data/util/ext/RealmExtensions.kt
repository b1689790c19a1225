package app.directmode.core.data.util.ext

import app.common.AppUtils
import app.contacts.sync.model.label.NameLabelPair as RealmAccount
import app.contacts.sync.model.link.ContactGroupLink as RealmContactGroupLink
import app.contacts.sync.model.sequence.SequenceTextRecord as RealmCloudSettings
import app.groups.Group2
import app.location.Location2
import app.messages.Message2
import app.messages.MessageState
import app.messages.MessageType
import app.realm.contact.RealmContact
import app.realm.group.RealmGroup
import app.realm.location.RealmLocation
import app.realm.message.RealmMessage
import chat.assignment.DmCsmAssignment
import io.reactivex.Observable
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmQuery
import io.realm.rx.CollectionChange
import n.a.a.i.c.account.UserAccount
import n.a.a.i.c.contact.Contact2
import n.a.a.i.c.i.region.Region
import n.a.a.i.c.settings.CloudSettings

/* Queries of RealmDMDataRepository, by model class */

fun Realm.contactsQuery(): RealmQuery<RealmContact> = where(RealmContact::class.java)

/** All contacts; without [includeSelf], the contact whose msisdn is the stored account's number is left out. */
fun Realm.contacts(includeSelf: Boolean = false): RealmQuery<RealmContact> {
    val account = if (includeSelf) null else findAccount()
    return contactsQuery().apply { if (account != null) notEqualTo("msisdn", account.senderId) }
}

val Realm.messages: RealmQuery<RealmMessage> get() = where(RealmMessage::class.java)
val Realm.groups: RealmQuery<RealmGroup> get() = where(RealmGroup::class.java)
val Realm.regions: RealmQuery<RealmLocation> get() = where(RealmLocation::class.java)

fun Realm.csmAssignmentsQuery(): RealmQuery<RealmContactGroupLink> = where(RealmContactGroupLink::class.java)
val Realm.normalCsmAssignments get() = csmAssignmentsQuery().equalTo("isForChannelCodeMode", false)
val Realm.channelCodeCsmAssignments get() = csmAssignmentsQuery().equalTo("isForChannelCodeMode", true)

fun Realm.accountQuery(): RealmQuery<RealmAccount> = where(RealmAccount::class.java)
fun Realm.findAccount(): RealmAccount? = accountQuery().findFirst()
fun Realm.cloudSettingsQuery(): RealmQuery<RealmCloudSettings> = where(RealmCloudSettings::class.java)

fun Realm.contactById(id: Int): RealmContact? = contactsQuery().equalTo("integerId", id).findFirst()
fun Realm.groupById(id: Int): RealmGroup? = groups.equalTo("groupId", id).findFirst()

/** Change sets of loaded results only. */
fun <T : Collection<*>> Observable<CollectionChange<T>>.toCollectionChanges(): Observable<CollectionChange<T>> =
    filter { (it.collection as? io.realm.RealmCollection<*>)?.isLoaded() ?: true }

/* Realm -> domain */

fun RealmContact.toDMContact() = Contact2(name, msisdn, synced, emergencyOrder, pttTarget, integerId, 0)
fun Iterable<RealmContact>.toContacts() = map { it.toDMContact() }

fun RealmGroup.toDMGroup() = Group2(groupId, name, members.toContacts(), synced)
fun Iterable<RealmGroup>.toGroups() = map { it.toDMGroup() }

fun RealmMessage.toMessage() = Message2().also {
    it.senderId = senderId
    it.destinationId = destinationId
    it.date = date
    it.setType(MessageType.valueOf(type))
    it.setState(MessageState.valueOf(state))
    it.read = read
    it.setData(data)
}
fun Iterable<RealmMessage>.toMessages() = map { it.toMessage() }

fun RealmLocation.toRegion() = Region(
    Location2(latitude, longitude), Location2(altitude, speed), Location2(bearing, heading),
    id, kind, rank, name, source, note, active
)
fun Iterable<RealmLocation>.toRegions() = map { it.toRegion() }

fun Iterable<RealmContactGroupLink>.toAssignments() = map { DmCsmAssignment(it.contact?.toDMContact(), it.group?.toDMGroup()) }

fun RealmAccount.toDMUserAccount() = UserAccount(userName, senderId)

fun RealmCloudSettings.toCloudSettings() = CloudSettings(checkInInterval, settingsPin)

/* domain -> Realm */

fun Contact2.toRealm() = RealmContact().also {
    it.name = name
    it.msisdn = msisdn
    it.pttTarget = pttTarget
    it.emergencyOrder = emergencyOrder
    it.synced = synced
    it.integerId = id
}

/** The broadcast group and the channel (channel << 16) and channel-and-code (channel << 16 | code) groups are the CC groups. */
fun Group2.toRealm() = RealmGroup().also {
    it.groupId = groupId
    it.name = name
    it.members = RealmList<RealmContact>().apply { members.forEach { contact -> add(contact.toRealm()) } }
    it.synced = synced
    it.isChannelCodeGroup = groupId == -268435457 || (groupId ushr 16 in 1..16 && groupId and 0xFFFF in 0..16)
}

fun Message2.toRealm() = RealmMessage().also {
    it.senderId = senderId
    it.destinationId = destinationId
    it.date = date
    it.type = type.name
    it.state = state.name
    it.read = read
    it.data = data
}

fun Region.asRealmRegion() = RealmLocation().also {
    it.latitude = northeastCorner.latitude
    it.longitude = northeastCorner.longitude
    it.altitude = southwestCorner.latitude
    it.speed = southwestCorner.longitude
    it.bearing = focusPoint.latitude
    it.heading = focusPoint.longitude
    it.id = minZoom
    it.kind = maxZoom
    it.rank = currentZoom
    it.name = name
    it.source = id
    it.note = style
    it.active = downloaded
}

/* logging */

fun logDebug(tag: String, msg: String) = AppUtils.logDebug(tag, msg)
fun logInfo(tag: String, msg: String) = AppUtils.logInfo(tag, msg)
fun logWarning(tag: String, msg: String) = AppUtils.logWarning(tag, msg)
fun logError(tag: String, msg: String) = AppUtils.logError(tag, msg)

