package app.contacts.sync

import android.os.Looper
import app.collections.diff.CollectionChangeSet
import app.directmode.core.data.util.ext.groups
import app.directmode.core.data.util.ext.messages
import app.location.Location2
import chat.assignment.DmCsmAssignment
import app.groups.Group2
import app.groups.GroupType
import app.messages.ContactMessageHistorySummary
import app.messages.GroupMessageHistorySummary
import app.messages.Message2
import app.messages.MessageState
import app.messages.MessageType
import io.realm.Realm
import n.a.a.i.c.account.UserAccount
import n.a.a.i.c.contact.Contact2
import n.a.a.i.c.i.region.Region
import n.a.a.i.c.settings.CloudSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RealmDMDataRepositoryTest {
    private lateinit var repo: RealmDMDataRepository
    private val me = UserAccount("Me", "+100")
    private val alice = Contact2("Alice", "+200")
    private val bob = Contact2("Bob", "+300")

    @Before
    fun setUp() {
        Realm.deleteRealm(Realm.getDefaultInstance().configuration)
        repo = RealmDMDataRepository()
        repo.realm.executeTransaction(CcGroupInserter(repo))
    }

    @After
    fun tearDown() = repo.dispose()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun message(from: Int, to: Int, time: Long, read: Boolean = true) = Message2().apply {
        senderId = from; destinationId = to; date = Date(time); this.read = read; setState(MessageState.COMPLETE)
    }

    private fun ccGroupCount() = repo.realm.groups.equalTo("isChannelCodeGroup", true).count()

    @Test
    fun contactsAndGroupsAreSavedFoundAndJoined() {
        repo.addContacts(listOf(alice, bob))
        repo.saveGroups(listOf(Group2(5, "Team")))
        repo.addContactToGroup(5, alice)

        assertEquals(alice, repo.getContact(alice.id))
        assertEquals(listOf(alice, bob), repo.getContacts(true))
        assertEquals(listOf(Group2(5, "Team", listOf(alice))), repo.getGroups())
        assertEquals(listOf(alice, bob), repo.getGroup(-268435457)!!.members)
    }

    @Test
    fun messagesAreSavedCountedUnreadAndMarkedRead() {
        repo.saveAccount(me)
        repo.addContacts(listOf(alice))
        repo.saveGroups(listOf(Group2(5, "Team")))
        val myId = me.phoneNumber.hashCode()
        val fromAlice = message(alice.id, myId, 1000, read = false)
        val toTeam = message(alice.id, 5, 2000, read = false)
        repo.saveMessages(listOf(message(myId, alice.id, 500), fromAlice, toTeam), false)

        val contactSummaries = mutableListOf<ContactMessageHistorySummary>()
        val groupSummaries = mutableListOf<GroupMessageHistorySummary>()
        val d1 = repo.observeContactMessageSummaries().subscribe { contactSummaries.add(it) }
        val d2 = repo.observeGroupsForMode(GroupType.STANDARD, null).subscribe { groupSummaries.add(it) }
        idle()
        assertEquals(fromAlice, contactSummaries.last().lastMessage)
        assertEquals(1, contactSummaries.last().unreadCount)
        assertEquals(toTeam, groupSummaries.last().lastMessage)
        assertEquals(1, groupSummaries.last().unreadCount)

        repo.saveMessage(fromAlice.apply { read = true }, false)
        idle()
        assertEquals(0, contactSummaries.last().unreadCount)
        assertEquals(fromAlice, contactSummaries.last().lastMessage)
        d1.dispose(); d2.dispose()
    }

    @Test
    fun anObserverSeesADeletionAtItsIndex() {
        repo.saveAccount(me)
        repo.addContacts(listOf(alice, bob))
        val changes = mutableListOf<CollectionChangeSet<Contact2>>()
        val d = repo.observeContacts(false).subscribe { changes.add(it) }
        idle()
        repo.removeContacts(listOf(alice))
        idle()
        d.dispose()

        assertEquals(listOf(alice, bob), changes.first().collection)
        assertEquals(listOf(bob), changes.last().collection)
        assertEquals(listOf(0), changes.last().deletions.toList())
        assertTrue(changes.last().insertions.isEmpty() && changes.last().changes.isEmpty())
    }

    @Test
    fun ccGroupInserterLeaves273GroupsAndKeepsThemOnASecondRun() {
        assertEquals(273L, ccGroupCount())
        repo.realm.executeTransaction(CcGroupInserter(repo))
        assertEquals(273L, ccGroupCount())
        assertEquals("Channel 3 Code 5", repo.getGroup(3 shl 16 or 5)!!.name)
    }

    @Test
    fun channelCodeGroupIdsAndBroadcast() {
        assertEquals(setOf(-268435457, 196608, 196613), repo.getGroupsInRange(3, 5).map { it.groupId }.toSet())
        assertEquals(setOf(-268435457, 196608), repo.getGroupsInRange(3, 0).map { it.groupId }.toSet())
        assertEquals(listOf(-268435457), repo.getGroupsInRange(0, 0).map { it.groupId })
        assertEquals(emptyList<Group2>(), repo.getGroupsInRange(-1, 5))
    }

    @Test
    fun emergencyContactsAreOrdered1To5() {
        val contacts = listOf(3, 7, 1, -1, 5, 2).mapIndexed { i, order -> Contact2("C$i", "+$i", false, order) }
        repo.addContacts(contacts)
        assertEquals(listOf(1, 2, 3, 5), repo.getEmergencyContacts().map { it.emergencyOrder })

        repo.refreshAssignments()
        assertEquals(emptyList<Contact2>(), repo.getEmergencyContacts())
    }

    @Test
    fun aMessageLeftSendingHasFailedAfterARestart() {
        val sending = message(alice.id, 7, 3000).apply { setState(MessageState.SENDING) }
        repo.saveMessages(listOf(sending), false)
        repo.dispose()

        repo = RealmDMDataRepository()
        repo.realm.executeTransaction(SendingReceivingFailer.INSTANCE)
        assertEquals(listOf(MessageState.ERROR), repo.getMessagesForContact(alice).map { it.state })
    }

    @Test
    fun voiceMessagesAreDeletedOnTheUpgradeFrom4() {
        val voice = message(alice.id, 7, 4000).apply { setType(MessageType.VOICE) }
        repo.saveMessages(listOf(voice, message(alice.id, 7, 5000)), false)

        repo.realm.executeTransaction(VoiceMessageCleaner.INSTANCE)
        assertEquals(listOf(MessageType.TEXT), repo.getMessagesForContact(alice).map { it.type })
    }

    @Test
    fun regionsAndCloudSettingsAreSavedAndObserved() {
        fun region(name: String, id: String) = Region(Location2(1.0, 2.0), Location2(3.0, 4.0), Location2(5.0, 6.0), 1, 2, 3, name, id, "style", false)
        val regionNames = mutableListOf<List<String>>()
        val settings = mutableListOf<CloudSettings>()
        val d1 = repo.observeRegions().subscribe { change -> regionNames.add(change.collection.map { it.name }) }
        val d2 = repo.observeCloudSettings().subscribe { settings.add(it) }
        repo.saveRegions(listOf(region("B", "b"), region("A", "a")))
        repo.saveCloudSettings(CloudSettings(60, "1234"))
        repo.saveCloudSettings(CloudSettings(30, "1234"))
        idle()
        d1.dispose(); d2.dispose()

        assertEquals(listOf(region("A", "a"), region("B", "b")), repo.getRegions())
        assertEquals(listOf("A", "B"), regionNames.last())
        assertEquals(CloudSettings(30, "1234"), settings.last())
    }

    @Test
    fun csmAssignmentsAreSavedPerMode() {
        repo.addContacts(listOf(alice))
        val assignments = List(16) { DmCsmAssignment(if (it == 0) alice else null, if (it == 1) Group2(3 shl 16, "") else null) }
        repo.saveNormalCsmAssignments(assignments)

        val saved = repo.getNormalCsmAssignments()
        assertEquals(alice, saved[0].contact)
        assertEquals(3 shl 16, saved[1].group!!.groupId)
        assertTrue(repo.getChannelCodeAssignments().all { it.contact == null && it.group == null })
        assertTrue(runCatching { repo.saveChannelCodeAssignments(assignments.take(15)) }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun aNewPhoneNumberRetagsSentMessages() {
        repo.saveAccount(me)
        repo.saveMessages(listOf(message(me.phoneNumber.hashCode(), alice.id, 100)), false)
        repo.saveAccount(UserAccount("Me", "+101"))

        assertEquals(UserAccount("Me", "+101"), repo.getAccount())
        assertEquals(1L, repo.realm.messages.equalTo("senderId", "+101".hashCode()).count())
    }
}
