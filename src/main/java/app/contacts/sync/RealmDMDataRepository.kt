/*
 * Stores and observes contacts, groups, messages, regions, the user account, cloud settings and
 * two sets of 16 assignment slots in one Realm database, as a ChatRepository. Each write is a
 * small Realm.Transaction or (Realm) -> Unit class run on the one lazily opened Realm, either
 * blocking or async when a method's flag asks for it. Read methods turn stored objects into model
 * objects. Observe methods build their queries at subscribe time and turn live results or change
 * sets into CollectionChangeSet or summary streams. Building the repository makes sure both
 * assignment sets exist, and dispose closes the Realm, after which the instance must not be used.
 */
package app.contacts.sync

import com.crashlytics.android.Crashlytics as FabricAnalytics
import app.contacts.sync.model.label.NameLabelPair as RealmAccount
import app.realm.contact.RealmContact
import app.contacts.sync.model.link.ContactGroupLink as RealmContactGroupLink
import app.realm.group.RealmGroup
import app.contacts.sync.model.sequence.SequenceTextRecord as RealmCloudSettings
import app.rx.scheduler.observeOnMainThread
import app.directmode.core.data.util.ext.*
import app.directmode.core.data.validation.ext.requireIsValid
import app.collections.diff.ChatRepository
import app.collections.diff.CollectionChangeSet
import n.a.a.i.c.account.UserAccount as DMUserAccount
import n.a.a.i.c.contact.Contact2 as DMContact
import chat.assignment.DmCsmAssignment
import n.a.a.i.c.i.region.Region
import app.groups.Group2 as DMGroup
import app.groups.GroupType
import app.messages.ContactMessageHistorySummary
import app.messages.GroupMessageHistorySummary
import app.messages.Message2
import n.a.a.i.c.settings.CloudSettings
import com.pridanex.directmode.presentation.chat.conversation.MessageItem
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.realm.Case
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort
import io.realm.rx.CollectionChange
import shared.util.account.ext.toId
import java.util.Date
import kotlin.reflect.KMutableProperty

/**
 * A Realm instance is bound to the thread that opened it, so every call, async query and change
 * listener here must stay on the thread where the first realm access happened.
 */
class RealmDMDataRepository : ChatRepository {
    /**
     * Opened on first access, which is the init block below, so the constructing thread owns this
     * instance. Only dispose closes it.
     */
    val realm: Realm by lazy { Realm.getDefaultInstance() }

    /**
     * Both calls run blocking transactions, so construction may write rows on a fresh database
     * before any other method is called.
     */
    init {
        logDebug("RealmDMDataRepository", "initialized (instance count = ${Realm.getGlobalInstanceCount(realm.configuration)})")
        checkCsmAssignments(true)
        checkCsmAssignments(false)
    }

    /* Realm */

    private object ClearEmergencyContacts : Realm.Transaction {
        /**
         * Emergency slots are the emergencyOrder values 1 to 5. Setting -1 takes a contact out of
         * every query in this class that filters on that range. Self is left out by
         * contacts(false).
         */
        override fun execute(realm: Realm) {
            val contacts = realm.contacts(false).`in`("emergencyOrder", arrayOf(1, 2, 3, 4, 5))
                .findAll()
            logInfo("RealmDMDataRepository", "clearing ${contacts.size} emergency contacts")
            for (contact in contacts) {
                contact.emergencyOrder = -1
            }
        }
    }

    /**
     * Deletes only messages whose sender, destination and date all match exactly. A date that
     * differs by any amount removes nothing.
     */
    private class DeleteMessagesAtDate(private val senderId: Int, private val destinationId: Int, private val date: Date) : Realm.Transaction {
        override fun execute(realm: Realm) {
            realm.messages
                .equalTo("senderId", senderId)
                .and()
                .equalTo("destinationId", destinationId)
                .equalTo("date", date)
                .findAll().deleteAllFromRealm()
        }
    }

    /**
     * Each lookup that fails logs and returns without writing, so the transaction commits with no
     * change. Adding a member who is already there logs a warning instead of adding a second copy.
     */
    private class AddContactToGroup(private val groupId: Int, private val contact: DMContact) : Realm.Transaction {
        override fun execute(realm: Realm) {
            val group = realm.groups.equalTo("groupId", groupId).findFirst()
            if (group == null) {
                logError("RealmDMDataRepository", "addContactToGroup: can't find group with id '$groupId'")
                return
            }

            // The stored contact is found by its integer id, even though the error text names the
            // msisdn.
            val user = realm.contactsQuery().equalTo("integerId", contact.id).findFirst()
            if (user == null) {
                logError("RealmDMDataRepository", "addContactToGroup: can't find user with msisdn '${contact.msisdn}'")
                return
            }

            if (group.members.contains(user)) {
                logWarning("RealmDMDataRepository", "group '${group.name}' already has member '${contact.name}'")
                return
            }

            group.members.add(user)
        }
    }

    /**
     * Contacts are matched by msisdn, and the match is case sensitive, not by id. Their messages
     * are not touched here. removeContacts deletes those first.
     */
    private class DeleteContacts(private val toDelete: List<DMContact>) : Realm.Transaction {
        override fun execute(realm: Realm) {
            val names = toDelete.map { it.msisdn }.toTypedArray()

            realm.contactsQuery()
                .`in`("msisdn", names, Case.SENSITIVE)
                .findAll().deleteAllFromRealm()
        }
    }

    /**
     * Deletes every stored group whose groupId is in the list. As with contacts, the group's
     * messages are removed beforehand by removeGroups.
     */
    private class DeleteGroups(private val toDelete: List<DMGroup>) : Realm.Transaction {
        override fun execute(realm: Realm) {
            val groupIds = toDelete.map { it.groupId }.toTypedArray()
            realm.groups
                .`in`("groupId", groupIds)
                .findAll().deleteAllFromRealm()
        }
    }

    /**
     * Slot i of the list is written into the i-th stored row, in the order findAll returns them.
     * The public save method checks for exactly 16 entries before running this.
     */
    private class SaveNormalCsmAssignments(private val assignments: List<DmCsmAssignment>) : Realm.Transaction {
        override fun execute(realmInstance: Realm) {
            val rows = realmInstance.normalCsmAssignments.findAll()

            // Only the first 16 rows are visited. If an entry in the results is null, that slot is
            // skipped.
            for (i in (0 until 16)) {
                val row = rows[i] ?: continue

                // An assignment with no contact or no group stores null, which clears that link on
                // the row.
                val contact = assignments[i].contact?.let { realmInstance.contactById(it.id) }
                val group = assignments[i].group?.let { realmInstance.groupById(it.groupId) }

                row.setContact(contact)
                row.setGroup(group)
            }
        }
    }

    /**
     * Same slot-by-slot write as SaveNormalCsmAssignments, but it targets the rows for channel
     * code mode.
     */
    private class SaveChannelCodeAssignments(private val assignments: List<DmCsmAssignment>) : Realm.Transaction {
        override fun execute(realmInstance: Realm) {
            val rows = realmInstance.channelCodeCsmAssignments.findAll()

            for (i in (0 until 16)) {
                val row = rows[i] ?: continue

                val contact = assignments[i].contact?.let { realmInstance.contactById(it.id) }
                val group = assignments[i].group?.let { realmInstance.groupById(it.groupId) }

                row.setContact(contact)
                row.setGroup(group)
            }
        }
    }

    private class SaveRegions(val regions: List<Region>) : Realm.Transaction {
        override fun execute(realm: Realm) {
            val realmRegions = regions.map { it.asRealmRegion() }

            // Regions that share a primary key with a stored region overwrite it. New ones are
            // inserted.
            realm.copyToRealmOrUpdate(realmRegions)
        }
    }

    /**
     * Keeps one settings record. It updates the first record found, or creates it when none
     * exists.
     */
    private class SaveCloudSettings(val settings: CloudSettings) : Realm.Transaction {
        override fun execute(realm: Realm) {
            val realmCloudSettings = realm.cloudSettingsQuery().findFirst()

            if (realmCloudSettings != null) {
                // A field is assigned only when its value differs, so an unchanged field is never
                // written.
                if (realmCloudSettings.checkInInterval != settings.checkInInterval) {
                    realmCloudSettings.checkInInterval = settings.checkInInterval
                }

                if (realmCloudSettings.settingsPin != settings.settingsPin) {
                    realmCloudSettings.settingsPin = settings.settingsPin
                }
            } else {
                realm.createObject(RealmCloudSettings::class.java).apply {
                    checkInInterval = settings.checkInInterval
                    settingsPin = settings.settingsPin
                }
            }
        }
    }

    /**
     * Adds 16 rows with the given mode flag. Any rows already there are not removed.
     * checkCsmAssignments decides when to call this.
     */
    private class CreateCsmAssignments(private val isForChannelCodeMode: Boolean) : Realm.Transaction {
        override fun execute(realm: Realm) {
            for (i in (0 until 16)) {
                realm.createObject(RealmContactGroupLink::class.java).isForChannelCodeMode = isForChannelCodeMode
            }
        }
    }

    private class SetPttTargetContact(private val contact: DMContact) : Realm.Transaction {
        override fun execute(realm: Realm) {
            // copyToRealmOrUpdate overwrites the whole stored contact with this converted copy,
            // including the flag, so fields missing from the model would be lost too.
            val existingContact = contact.toRealm().apply { pttTarget = true }
            realm.copyToRealmOrUpdate(existingContact)
        }
    }

    private class SetPttTargetGroup(private val group: DMGroup) : Realm.Transaction {
        override fun execute(realm: Realm) {
            // This works the same way as SetPttTargetContact, but for a group. The members it carries
            // are copied over the stored contacts too, so none may bring back a cleared target flag.
            val existingGroup = group.toRealm().apply { pttTarget = true; members.forEach { it.pttTarget = false } }
            realm.copyToRealmOrUpdate(existingGroup)
        }
    }

    /**
     * Upserts the contacts, then makes sure each one belongs to the group with the fixed id used
     * here. If that group is missing, the !! throws, the transaction is cancelled and the upsert
     * is rolled back as well.
     */
    private class AddContactsToAllGroup(private val contacts: List<DMContact>) : Realm.Transaction {
        override fun execute(realmInstance: Realm) {
            val realmContacts = contacts.map { it.toRealm() }
            realmInstance.copyToRealmOrUpdate(realmContacts)
            realmInstance.groups.equalTo("groupId", -268435457).findFirst()!!.apply {
                realmContacts.forEach {
                    // The contains check skips contacts that are already members.
                    if (!members.contains(it)) members.add(it)
                }
            }
        }
    }

    /**
     * A plain function rather than a Realm.Transaction, so the same object works for both
     * executeTransaction and executeTransactionAsync.
     */
    private class SaveMessages(private val messages: List<Message2>) : (Realm) -> Unit {
        override fun invoke(realmInstance: Realm) {
            val realmMessages = messages.map { it.toRealm() }

            // copyToRealm only inserts. Unlike the other save transactions, it never merges with
            // stored objects.
            realmInstance.copyToRealm(realmMessages)
        }
    }

    /**
     * Deletes both directions of the conversation between the saved account and the contact. Group
     * messages are not affected.
     */
    private class DeleteContactMessages(private val contact: DMContact) : (Realm) -> Unit {
        override fun invoke(realm: Realm) {
            // With no saved account, this throws inside the transaction. A blocking call cancels
            // the transaction and the exception reaches the caller.
            val account = realm.findAccount() ?: throw NullPointerException("can't delete contact messages, missing account details")
            val accountId = account.toDMUserAccount().toId()
            val contactId = contact.id

            // Messages are keyed by account.toId() as the sender id. saveAccount rewrites that id
            // on existing messages when the phone number changes.
            val sentQuery = realm.messages.equalTo("senderId", accountId).and().equalTo("destinationId", contactId)
            sentQuery.findAll().deleteAllFromRealm()

            val receivedQuery = realm.messages.equalTo("senderId", contactId).and().equalTo("destinationId", accountId)
            receivedQuery.findAll().deleteAllFromRealm()
        }
    }

    /**
     * Matches only on destinationId equal to the groupId, so every message sent to the group is
     * removed, whoever sent it.
     */
    private class DeleteGroupMessages(private val group: DMGroup) : (Realm) -> Unit {
        override fun invoke(realm: Realm) {
            realm.messages.equalTo("destinationId", group.groupId).findAll().deleteAllFromRealm()
        }
    }

    /**
     * Updates stored messages in place. A field is copied unless its Message2 property is in
     * excludedProperties. For example, passing Message2::read keeps the stored read flag.
     */
    private class UpdateMessages(private val messages: List<Message2>, private val excludedProperties: Array<out KMutableProperty<*>>) : (Realm) -> Unit {
        override fun invoke(realm: Realm) {
            for (message in messages) {
                // Messages are matched by date alone. A message with no stored match is skipped,
                // and if two share a date only the first found is updated.
                val realmMessage = realm.messages.equalTo("date", message.date).findFirst() ?: continue

                if (Message2::senderId !in excludedProperties) {
                    realmMessage.senderId = message.senderId
                }
                if (Message2::destinationId !in excludedProperties) {
                    realmMessage.destinationId = message.destinationId
                }
                if (Message2::state !in excludedProperties) {
                    realmMessage.state = message.state.name
                }
                if (Message2::type !in excludedProperties) {
                    realmMessage.type = message.type.name
                }
                if (Message2::data !in excludedProperties) {
                    realmMessage.data = message.data
                }
                if (Message2::read !in excludedProperties) {
                    realmMessage.read = message.read
                }
            }
        }
    }

    /**
     * Upserts groups by primary key, which overwrites stored fields such as pttTarget with
     * whatever the models carry.
     */
    private class SaveGroups(private val groups: List<DMGroup>) : Realm.Transaction {
        override fun execute(realm: Realm) {
            val realmGroups = groups.map { it.toRealm() }
            realm.copyToRealmOrUpdate(realmGroups)
        }
    }

    /* repository */

    override fun dispose() {
        // Closes this instance. Any later query or transaction on it fails, and observers built on
        // it stop getting updates.
        realm.close()
        logDebug("RealmDMDataRepository", "disposed (instance count = ${Realm.getGlobalInstanceCount(realm.configuration)})")
    }

    /**
     * true runs the insert asynchronously on Realm's background thread and returns at once. false
     * blocks until the commit.
     */
    override fun saveMessages(messages: List<Message2>, saveNewestResultsFirst: Boolean) {
        val action: (Realm) -> Unit = SaveMessages(messages)

        if (saveNewestResultsFirst) {
            realm.executeTransactionAsync(action)
        } else {
            realm.executeTransaction(action)
        }
    }

    // removes all messages to/from this contact
    override fun deleteContactMessages(contact: DMContact, saveResultsAsync: Boolean) {
        // The flag picks async or blocking in the same way as in saveMessages. Only the blocking
        // form lets a missing-account exception reach the caller.
        val action: (Realm) -> Unit = DeleteContactMessages(contact)

        if (saveResultsAsync) {
            realm.executeTransactionAsync(action)
        } else {
            realm.executeTransaction(action)
        }
    }

    // removes all messages sent to this group
    override fun deleteGroupMessages(group: DMGroup, saveResultsAsync: Boolean) {
        val action: (Realm) -> Unit = DeleteGroupMessages(group)

        if (saveResultsAsync) {
            realm.executeTransactionAsync(action)
        } else {
            realm.executeTransaction(action)
        }
    }

    /**
     * This overload updates messages that already exist rather than inserting them. The flag again
     * picks async or blocking.
     */
    override fun saveMessages(messages: List<Message2>, saveNewestResultsFirst: Boolean, vararg excludedProperties: KMutableProperty<*>) {
        val action: (Realm) -> Unit = UpdateMessages(messages, excludedProperties)

        if (saveNewestResultsFirst) {
            realm.executeTransactionAsync(action)
        } else {
            realm.executeTransaction(action)
        }
    }

    /**
     * Wraps the single message so it takes the same update path, with the same exclusions.
     */
    override fun saveMessage(message: Message2, saveNewestResultsFirst: Boolean, vararg excludedProperties: KMutableProperty<*>) {
        saveMessages(listOf(message), saveNewestResultsFirst, *excludedProperties)
    }

    override fun setPttTargetContact(contact: DMContact) {
        // Clears the previous contact or group target first. getContactGroupPair reads only the
        // first flagged object of each kind, so there is meant to be one target. These are two
        // separate blocking transactions.
        clearPttTarget()
        realm.executeTransaction(SetPttTargetContact(contact))
    }

    override fun setPttTargetGroup(group: DMGroup) {
        // Clearing runs first for the same reason as in setPttTargetContact.
        clearPttTarget()
        realm.executeTransaction(SetPttTargetGroup(group))
    }

    /**
     * Returns null when no contact has this integer id.
     */
    override fun getContact(id: Int): DMContact? {
        return realm.contactById(id)?.toDMContact()
    }

    /**
     * Results are sorted by name. includeSelf is passed straight through to the contacts query.
     */
    override fun getContacts(includeSelf: Boolean): List<DMContact> {
        return realm.contacts(includeSelf).sort("name").findAll().toContacts()
    }

    /**
     * Only contacts with an emergency slot from 1 to 5 are returned, ordered by slot.
     * ClearEmergencyContacts empties this list.
     */
    override fun getEmergencyContacts(): List<DMContact> {
        return realm.contacts(false)
            .`in`("emergencyOrder", arrayOf(1, 2, 3, 4, 5))
            .sort("emergencyOrder", Sort.ASCENDING)
            .findAll()
            .toContacts()
    }

    /**
     * Deferred so that the account is read, and the query built, only when someone subscribes. A
     * missing account becomes an error at that point, not an exception at call time.
     */
    override fun observeContactMessages(contact: DMContact, isChatCurrentlyVisible: Boolean): Observable<CollectionChangeSet<Message2>> {
        return Observable.defer<CollectionChangeSet<Message2>> {
            val account = getAccount()
            if (account != null) {
                val accountId = account.toId()
                val contactId = contact.id
                // The two groups select both directions of the conversation. A visible chat gets
                // the newest message first, otherwise oldest first.
                realm.messages
                    .beginGroup()
                    .equalTo("senderId", accountId).and().equalTo("destinationId", contactId)
                    .endGroup()
                    .or()
                    .beginGroup()
                    .equalTo("senderId", contactId).and().equalTo("destinationId", accountId)
                    .endGroup()
                    .sort("date", if (isChatCurrentlyVisible) Sort.DESCENDING else Sort.ASCENDING)
                    .findAllAsync()
                    .asChangesetObservable()
                    .toCollectionChanges()
                    .map { change ->
                        CollectionChangeSet(
                            change.collection.toMessages(),
                            change.changeset?.insertions ?: IntArray(0),
                            change.changeset?.changes ?: IntArray(0),
                            change.changeset?.deletions ?: IntArray(0)
                        )
                    }
            } else {
                // Reached only when no account is saved. The stream fails without emitting.
                Observable.error(NullPointerException("no user account saved"))
            }
        }.observeOnMainThread(true)
    }

    /**
     * Only messages sent by the contact are returned, newest first. Messages sent to the contact
     * are not included.
     */
    override fun getMessagesForContact(contact: DMContact): List<Message2> {
        return realm.messages.equalTo("senderId", contact.id).sort("date", Sort.DESCENDING).findAll().toMessages()
    }

    /**
     * Emits the group each time Realm loads or changes it. The async findFirst fires its listener
     * only after the first load, so nothing is emitted before that.
     */
    override fun observeGroup(id: Int): Observable<DMGroup> {
        return Observable.defer<DMGroup> {
            // A BehaviorSubject replays the last group to each new subscriber.
            val groupSubject = BehaviorSubject.create<DMGroup>()
            val group = realm.groups.equalTo("groupId", id).findFirstAsync()
            group.addChangeListener(RealmChangeListener<RealmGroup> {
                groupSubject.onNext(it.toDMGroup())
            })

            // Disposing the subscription removes the listener. Without this, the async object
            // would keep notifying after the subscriber is gone.
            groupSubject.doOnDispose { group.removeAllChangeListeners() }
        }.observeOnMainThread(true)
    }

    /**
     * Only groups that are not channel code groups are observed, sorted by name. The first
     * emission carries the full list with empty index arrays, because Realm sends no changeset on
     * the initial load.
     */
    override fun observeGroups(): Observable<CollectionChangeSet<DMGroup>> {
        return Observable.defer {
            realm.groups.equalTo("isChannelCodeGroup", false)
                .sort("name", Sort.ASCENDING)
                .findAllAsync()
                .asChangesetObservable()
                .toCollectionChanges()
                .map { change ->
                    CollectionChangeSet(
                        change.collection.toGroups(),
                        change.changeset?.insertions ?: IntArray(0),
                        change.changeset?.changes ?: IntArray(0),
                        change.changeset?.deletions ?: IntArray(0)
                    )
                }
        }.observeOnMainThread(true)
    }

    override fun getGroups(): List<DMGroup> {
        // Sorting the results after findAll gives the same name order as observeGroups.
        return realm.groups.equalTo("isChannelCodeGroup", false).findAll().sort("name").toGroups()
    }

    /**
     * Covers every message sent to the group. The sort direction follows isChatCurrentlyVisible,
     * as for contact chats.
     */
    override fun observeGroupMessages(group: DMGroup, isChatCurrentlyVisible: Boolean): Observable<CollectionChangeSet<Message2>> {
        return Observable.defer {
            realm.messages
                .equalTo("destinationId", group.groupId)
                .sort("date", if (isChatCurrentlyVisible) Sort.DESCENDING else Sort.ASCENDING)
                .findAllAsync()
                .asChangesetObservable()
                .toCollectionChanges()
                .map { change ->
                    CollectionChangeSet(
                        change.collection.toMessages(),
                        change.changeset?.insertions ?: IntArray(0),
                        change.changeset?.changes ?: IntArray(0),
                        change.changeset?.deletions ?: IntArray(0)
                    )
                }
        }.observeOnMainThread(true)
    }

    override fun observeGroupsForMode(forMode: GroupType, bounds: Pair<Int, Int>?): Observable<GroupMessageHistorySummary> {
        return Observable.defer<GroupMessageHistorySummary> {
            // Picks which groups to summarise. In channel mode with bounds, the pair is (channel,
            // code) and a negative channel gives a stream that never emits. Without bounds, all
            // channel code groups are used. Any other mode uses the non-channel groups.
            val changeset: Observable<CollectionChange<RealmResults<RealmGroup>>> = if (forMode == GroupType.CHANNELS_AND_CODES) {
                if (bounds != null) {
                    if (bounds.first < 0) { // no channel selected
                        Observable.never()
                    } else {
                        queryChannelCodeGroups(bounds.first, bounds.second)
                            .findAllAsync().asChangesetObservable().toCollectionChanges()
                    }
                } else {
                    realm.groups.equalTo("isChannelCodeGroup", true).findAllAsync().asChangesetObservable().toCollectionChanges()
                }
            } else {
                realm.groups.equalTo("isChannelCodeGroup", false).findAllAsync().asChangesetObservable().toCollectionChanges()
            }

            // Each time the group list changes, switchMap drops the previous per-group summaries
            // and merges fresh ones. Each summary then emits on its own whenever that group's
            // messages change.
            changeset.switchMap { change ->
                change.collection.map { observeGroupSummary(it) }.let { Observable.merge(it) }
            }
        }.observeOnMainThread(true)
    }

    override fun getGroup(id: Int): DMGroup? {
        val group = realm.groups.equalTo("groupId", id).findFirst()
        return group?.toDMGroup()
    }

    override fun getNormalCsmAssignments(): List<DmCsmAssignment> {
        return realm.normalCsmAssignments.findAll().toAssignments()
    }

    override fun saveNormalCsmAssignments(assignments: List<DmCsmAssignment>) {
        // The transaction reads indices 0 to 15 of this list, so the size is checked before
        // anything is written.
        if (assignments.size != 16) throw IllegalArgumentException("list must contain 16 assignments")
        realm.executeTransaction(SaveNormalCsmAssignments(assignments))
    }

    override fun getChannelCodeAssignments(): List<DmCsmAssignment> {
        return realm.channelCodeCsmAssignments.findAll().toAssignments()
    }

    override fun saveChannelCodeAssignments(assignments: List<DmCsmAssignment>) {
        if (assignments.size != 16) throw IllegalArgumentException("list must contain 16 assignments")
        realm.executeTransaction(SaveChannelCodeAssignments(assignments))
    }

    override fun refreshAssignments() {
        // Resets every emergency slot. The assignment rows themselves are not changed.
        realm.executeTransaction(ClearEmergencyContacts)
    }

    override fun addMessage(item: MessageItem) {
        val account = getAccount()

        if (account != null) {
            item.dmMessage.apply {
                // Deletes stored messages sent from the account to the item's destination at
                // exactly the item's date. Without a saved account, nothing happens.
                realm.executeTransaction(DeleteMessagesAtDate(account.toId(), destinationId, date))
            }
        }
    }

    override fun removeContacts(toDelete: List<DMContact>) {
        // remove all messages to or from these contacts first
        for (contact in toDelete) {
            // Each call is a separate blocking transaction, so every contact's messages are gone
            // before the contacts themselves are deleted.
            deleteContactMessages(contact, false)
        }

        // then remove the contacts
        realm.executeTransaction(DeleteContacts(toDelete))
    }

    override fun removeGroups(toDelete: List<DMGroup>) {
        // remove all messages to these groups first
        for (group in toDelete) {
            // Group messages are deleted in blocking transactions before the groups, one group at
            // a time.
            deleteGroupMessages(group, false)
        }

        // then remove the groups
        realm.executeTransaction(DeleteGroups(toDelete))
    }

    override fun saveGroups(groups: List<DMGroup>) {
        realm.executeTransaction(SaveGroups(groups))
    }

    override fun saveRegions(regions: List<Region>) {
        realm.executeTransaction(SaveRegions(regions))
    }

    /**
     * Runs in a blocking transaction. Failures such as an unknown group or contact are only
     * logged.
     */
    override fun addContactToGroup(groupId: Int, contact: DMContact) {
        realm.executeTransaction(AddContactToGroup(groupId, contact))
    }

    /**
     * Despite the name, this also adds every contact to the fixed group used in
     * AddContactsToAllGroup.
     */
    override fun addContacts(contacts: List<DMContact>) {
        realm.executeTransaction(AddContactsToAllGroup(contacts))
    }

    /**
     * Regions are sorted by name. The first emission holds the full list with empty index arrays.
     */
    override fun observeRegions(): Observable<CollectionChangeSet<Region>> {
        return Observable.defer {
            realm.regions.sort("name", Sort.ASCENDING)
                .findAllAsync().asChangesetObservable()
                .toCollectionChanges()
                .map { change ->
                    CollectionChangeSet(
                        change.collection.toRegions(),
                        change.changeset?.insertions ?: IntArray(0),
                        change.changeset?.changes ?: IntArray(0),
                        change.changeset?.deletions ?: IntArray(0)
                    )
                }
        }.observeOnMainThread(true)
    }

    override fun getRegions(): List<Region> {
        // Sorted by name to match observeRegions.
        val regions = realm.regions.findAll().sort("name")
        return regions.toRegions()
    }

    /**
     * Returns the first contact and the first group flagged as the push-to-talk target. Either
     * one, or both, may be null.
     */
    override fun getContactGroupPair(): Pair<DMContact?, DMGroup?> {
        var contact: RealmContact? = realm.contactsQuery().equalTo("pttTarget", true).findFirst()
        var contact2 = contact?.toDMContact()

        var group: RealmGroup? = realm.groups.equalTo("pttTarget", true).findFirst()
        var group2 = group?.toDMGroup()

        return Pair(contact2, group2)
    }

    /**
     * Only the first stored account record is read.
     */
    override fun getAccount(): DMUserAccount? {
        return realm.accountQuery().findFirst()?.toDMUserAccount()
    }

    /**
     * Throws before any write if the account fails requireIsValid.
     */
    override fun saveAccount(account: DMUserAccount) {
        // must update all previously sent messages to the new account ID if the phone number changed

        account.requireIsValid()

        realm.executeTransaction { realmInstance ->
            val realmAccount = realmInstance.accountQuery().findFirst()
            if (realmAccount != null) {
                // The stored phone number is the senderId field. The old id is read from the
                // stored record before that record is overwritten below, so the sent messages can
                // be moved from the old id to the new one.
                if (realmAccount.senderId != account.phoneNumber) {
                    val sentMessages = realm.messages.equalTo("senderId", realmAccount.toDMUserAccount().toId()).findAll()
                    logInfo("RealmDMDataRepository", "updating ${sentMessages.size} sent messages with new account ID")

                    for (message in sentMessages) {
                        message.senderId = account.toId()
                    }
                }

                // The new name and number are written only after the messages have been re-keyed.
                realmAccount.apply {
                    userName = account.userName
                    senderId = account.phoneNumber
                }
            } else {
                // On first save there are no messages to re-key, so a new record is simply
                // created.
                realmInstance.createObject(RealmAccount::class.java).apply {
                    userName = account.userName
                    senderId = account.phoneNumber
                }
            }
        }
    }

    /**
     * Empty results are filtered out, so nothing is emitted until a settings record exists. After
     * that, every change emits the first record.
     */
    override fun observeCloudSettings(): Observable<CloudSettings> {
        return Observable.defer {
            realm.cloudSettingsQuery().findAllAsync().asChangesetObservable()
                .filter { it.collection.isNotEmpty() }
                .map { it.collection.first().toCloudSettings() }
        }.observeOnMainThread(true)
    }

    override fun observeAccount(): Observable<DMUserAccount> {
        return Observable.defer {
            realm.accountQuery().findAllAsync().asChangesetObservable()
                .filter { it.collection.isNotEmpty() }
                .map { it.collection.first().toDMUserAccount() }
        }.observeOnMainThread(true)
    }

    /**
     * Each account emission rebuilds one merged summary stream per contact, not counting self. The
     * contact list is a snapshot taken with findAll at that moment.
     */
    override fun observeContactMessageSummaries(): Observable<ContactMessageHistorySummary> {
        return Observable.defer<ContactMessageHistorySummary> {
            observeAccount().switchMap { account ->
                realm.contacts(false).findAll().map { observeContactSummary(it, account) }.let { Observable.merge(it) }
            }
        }.observeOnMainThread(true)
    }

    /**
     * Works like observeGroup, but for the contact with this integer id.
     */
    override fun observeContact(id: Int): Observable<DMContact> {
        return Observable.defer<DMContact> {
            val contactSubject = BehaviorSubject.create<DMContact>()
            val contact = realm.contactsQuery().equalTo("integerId", id).findFirstAsync()
            contact.addChangeListener(RealmChangeListener<RealmContact> {
                contactSubject.onNext(it.toDMContact())
            })
            contactSubject.doOnDispose { contact.removeAllChangeListeners() }
        }.observeOnMainThread(true)
    }

    override fun getCloudSettings(): CloudSettings? {
        return realm.cloudSettingsQuery().findFirst()?.toCloudSettings()
    }

    override fun saveCloudSettings(settings: CloudSettings) {
        // Records the check-in interval as the crash reporting key "cci" before the settings are
        // saved.
        FabricAnalytics.setLong("cci", settings.checkInInterval)
        realm.executeTransaction(SaveCloudSettings(settings))
    }

    override fun clearPttTarget() {
        // Runs as one blocking transaction. The current targets are read through
        // getContactGroupPair on the same thread, so they are visible inside it.
        realm.executeTransaction { realmInstance ->
            val (contact, group) = getContactGroupPair()
            contact?.let {
                // Each target is turned into a model and back, then upserted. This rewrites the
                // whole stored object with the flag set to false.
                val existingContact = it.toRealm()
                existingContact.pttTarget = false
                realmInstance.copyToRealmOrUpdate(existingContact)
            }
            group?.let {
                val existingGroup = it.toRealm()
                existingGroup.pttTarget = false
                realmInstance.copyToRealmOrUpdate(existingGroup)
            }
        }
    }

    /**
     * forSelection does not change the query. All contacts returned by contacts() are observed,
     * sorted by name.
     */
    override fun observeContacts(forSelection: Boolean): Observable<CollectionChangeSet<DMContact>> {
        return Observable.defer {
            val contacts = realm.contacts().sort("name", Sort.ASCENDING)
            contacts.findAllAsync().asChangesetObservable()
                .toCollectionChanges()
                .map { change ->
                    CollectionChangeSet(
                        change.collection.toContacts(),
                        change.changeset?.insertions ?: IntArray(0),
                        change.changeset?.changes ?: IntArray(0),
                        change.changeset?.deletions ?: IntArray(0)
                    )
                }
        }.observeOnMainThread(true)
    }

    /**
     * Not deferred. The query runs at once on the calling thread, and the stream then follows
     * changes to the emergency slots 1 to 5, in slot order.
     */
    override fun observeContactList(): Observable<CollectionChangeSet<DMContact>> {
        val emergencyContacts = realm.contacts(false)
            .`in`("emergencyOrder", arrayOf(1, 2, 3, 4, 5))
            .sort("emergencyOrder", Sort.ASCENDING)

        val asChangesetObservable = emergencyContacts.findAll().asChangesetObservable()
        return asChangesetObservable.toCollectionChanges().map { change ->
            CollectionChangeSet(
                change.collection.toContacts(),
                change.changeset?.insertions ?: IntArray(0),
                change.changeset?.changes ?: IntArray(0),
                change.changeset?.deletions ?: IntArray(0)
            )
        }
    }

    /**
     * Adds 16 rows whenever the count for this mode is not exactly 16. A fresh database, with a
     * count of 0, gets its 16 rows this way.
     */
    fun checkCsmAssignments(isForChannelCodeMode: Boolean) {
        // create blank entries for assignments if needed

        val hasAssignments = realm.csmAssignmentsQuery().equalTo("isForChannelCodeMode", isForChannelCodeMode).count() == 16L
        if (!hasAssignments) {
            logInfo("RealmDMDataRepository", "creating csm assignment records (for cc mode? $isForChannelCodeMode)")
            realm.executeTransaction(CreateCsmAssignments(isForChannelCodeMode))
        }
    }

    /**
     * A negative channel means none is selected, so the list is empty. Otherwise the groups come
     * from queryChannelCodeGroups.
     */
    override fun getGroupsInRange(channel: Int, code: Int): List<DMGroup> {
        return when {
            channel < 0 -> listOf()
            else -> queryChannelCodeGroups(channel, code).findAll().toGroups()
        }
    }

    override fun observeGroupsInRange(channel: Int, code: Int): Observable<CollectionChangeSet<DMGroup>> {
        return when {
            // With no channel selected, this emits one empty change set and completes.
            channel < 0 -> Observable.just(CollectionChangeSet(emptyList()))
            else -> queryChannelCodeGroups(channel, code).findAll().asChangesetObservable().map { change ->
                CollectionChangeSet(
                    change.collection.toGroups(),
                    change.changeset?.insertions ?: IntArray(0),
                    change.changeset?.changes ?: IntArray(0),
                    change.changeset?.deletions ?: IntArray(0)
                )
            }
        }
    }

    /**
     * Builds the set of group ids for a channel and code. The fixed id used elsewhere in this
     * class is always included. For example, channel 3 and code 5 give 3 shl 16 = 196608 and
     * 196608 or 5 = 196613. Channel 0 with code 5 adds only 5.
     */
    fun queryChannelCodeGroups(channel: Int, code: Int): RealmQuery<RealmGroup> {
        val groupsIds = mutableListOf<Int>(-268435457)
        if (channel > 0) {
            groupsIds.add(channel.shl(16))
        }
        if (code > 0) {
            groupsIds.add(channel.shl(16) or code)
        }
        return realm.groups.`in`("groupId", groupsIds.toTypedArray())
    }

    // emits the latest messages and unread count of a group's conversation
    private fun observeGroupSummary(group: RealmGroup): Observable<GroupMessageHistorySummary> {
        // Filters on messages sent to this group. Both streams below build on this query.
        val baseQuery = realm.messages.equalTo("destinationId", group.groupId)

        val lastMsgObs = baseQuery.sort("date", Sort.DESCENDING)
            .findAllAsync().asChangesetObservable()
            .toCollectionChanges().map { it.collection.toMessages() }
        // The count covers unread messages sent to the group, whoever sent them.
        val unreadObs = baseQuery.equalTo("read", false)
            .findAllAsync().asChangesetObservable()
            .toCollectionChanges().map { it.collection.size }

        // combineLatest emits only after both the message list and the unread count have arrived
        // once. The last message is an empty Message2 when there are no messages.
        return Observable.combineLatest(lastMsgObs, unreadObs, BiFunction<List<Message2>, Int, GroupMessageHistorySummary> { t1, t2 ->
            GroupMessageHistorySummary(group.toDMGroup(), t1.firstOrNull() ?: Message2(), t2)
        })
    }

    // emits the latest messages and unread count of the conversation between the account and a contact
    private fun observeContactSummary(contact: RealmContact, account: DMUserAccount): Observable<ContactMessageHistorySummary> {
        // The outer group keeps both directions together, so the read filter added below applies
        // to the whole OR and not just its second half.
        val baseQuery = realm.messages
            .beginGroup()
            .beginGroup()
            .equalTo("senderId", account.toId()).and().equalTo("destinationId", contact.integerId)
            .endGroup()
            .or()
            .beginGroup()
            .equalTo("senderId", contact.integerId).and().equalTo("destinationId", account.toId())
            .endGroup()
            .endGroup()

        val lastMsgObs = baseQuery.sort("date", Sort.DESCENDING)
            .findAllAsync().asChangesetObservable()
            .toCollectionChanges().map { it.collection.toMessages() }
        // The count covers unread messages in either direction of the conversation.
        val unreadObs = baseQuery.and().equalTo("read", false)
            .findAllAsync().asChangesetObservable()
            .toCollectionChanges().map { it.collection.size }

        // As with groups, this waits until both streams have emitted once. An empty conversation
        // gives a blank Message2.
        return Observable.combineLatest(lastMsgObs, unreadObs, BiFunction<List<Message2>, Int, ContactMessageHistorySummary> { t1, t2 ->
            ContactMessageHistorySummary(contact.toDMContact(), t1.firstOrNull() ?: Message2(), t2)
        })
    }

    // true if the group is missing or its name differs from the given one
    fun isGroupNameChanged(groupId: Int, name: String, realmInstance: Realm): Boolean {
        // Lets the caller pass a different Realm, such as the one inside a transaction, instead of
        // this repository's instance.
        val group = realmInstance.groupById(groupId)
        return if (group != null) group.name != name else true
    }

}
