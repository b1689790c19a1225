package com.pridanex.directmode.presentation.chat

import com.pridanex.directmode.presentation.ViewStub
import android.os.Looper
import app.contacts.sync.CcGroupInserter
import app.contacts.sync.RealmDMDataRepository
import app.device.pridanex.PridanexPhoneManager
import app.groups.Group2
import app.messages.Message2
import app.messages.MessageState
import app.messages.MessageType
import app.preferences.android.AndroidDMPreferences
import com.pridanex.directmode.presentation.contacts.ContactsPresenter
import com.pridanex.directmode.presentation.contacts.ContactsView
import com.pridanex.directmode.presentation.contacts.edit.EditContactPresenter
import com.pridanex.directmode.presentation.contacts.edit.EditContactView
import cloud.update.CloudStateSource
import cloud.update.DMService
import io.reactivex.Observable
import io.realm.Realm
import n.a.a.i.c.account.UserAccount
import n.a.a.i.c.contact.Contact2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ContactsAndChatsPresentersTest {
    private lateinit var repo: RealmDMDataRepository
    private val app get() = RuntimeEnvironment.getApplication()
    private val me = UserAccount("Me", "+100")
    private val alice = Contact2("Alice", "+200")
    private val bob = Contact2("Bob", "+300")
    private val carol = Contact2("Carol Ann", "+400")

    @Before
    fun setUp() {
        Realm.deleteRealm(Realm.getDefaultInstance().configuration)
        repo = RealmDMDataRepository()
        repo.realm.executeTransaction(CcGroupInserter(repo)) // the broadcast group new contacts join, as at the app's start
    }

    @After
    fun tearDown() = repo.dispose()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private class Contacts : ViewStub(), ContactsView {
        var shown = listOf<String>()
        override var isEditing = true
        override var actionButtonHidden = false
        override fun presentContactDetailsSheet(task: Contact2) {}
        override fun presentEditContactView(task: Contact2?) {}
        override fun presentDeletionConfirmationAlert() {}
        override fun setInitialContactList(contacts: List<Contact2>) { shown = contacts.map { it.name } }
        override fun updateContactList(collection: List<Contact2>, deletions: IntArray, insertions: IntArray, changes: IntArray) {
            shown = collection.map { it.name }
        }
    }

    private class Chats : ViewStub(), ChatListView {
        var chats = listOf<Chat>()
        override var isEditing = false
        override fun setHideNewMessageButton(hide: Boolean) {}
        override fun presentNewMessageAlert() {}
        override fun updateChatList(chats: List<Chat>) { this.chats = chats }
        override fun presentMessageDeletionConfirmationAlert() {}
        override fun presentConversationForContact(contact: Contact2) {}
        override fun presentConversationForGroup(group: Group2) {}
    }

    private fun text(from: Int, to: Int, time: Long, text: String, read: Boolean = true) = Message2().apply {
        senderId = from; destinationId = to; date = Date(time); this.read = read
        data = text.toByteArray(); setState(MessageState.COMPLETE)
    }

    @Test
    fun contactsAreListedSearchedAndDeleted() {
        repo.saveAccount(me)
        repo.addContacts(listOf(alice, bob, carol))
        val presenter = ContactsPresenter(repo, PridanexPhoneManager(app))
        val view = Contacts()
        presenter.attachView(view)
        idle()
        assertEquals(listOf("Alice", "Bob", "Carol Ann"), view.shown)

        presenter.doUpdateQuery("an")
        assertEquals(listOf("Carol Ann"), view.shown)
        presenter.doUpdateQuery("+3")
        assertEquals(listOf("Bob"), view.shown)
        presenter.doUpdateQuery(null)

        presenter.doReallyDelete(listOf(bob))
        idle()
        assertEquals(listOf("Alice", "Carol Ann"), view.shown)
        assertEquals(null, repo.getContact(bob.id))
        assertFalse(view.isEditing)
        presenter.onDestroyView()
    }

    @Test
    fun chatSummariesShowTheLastMessageItsSenderAndTheUnreadCount() {
        repo.saveAccount(me)
        repo.addContacts(listOf(alice, bob, carol)) // Carol and the broadcast group have no messages yet: no chat
        val myId = me.phoneNumber.hashCode()
        repo.saveMessages(listOf(text(myId, alice.id, 1000, "hi"), text(alice.id, myId, 2000, "yo", read = false),
            text(bob.id, myId, 1500, "hey"), text(bob.id, myId, 1600, "here?", read = false)), false)
        val presenter = ChatListPresenter(repo, AndroidDMPreferences(app), PridanexPhoneManager(app))
        val view = Chats()
        presenter.view = view
        presenter.loadContactChats()
        presenter.loadGroupChats()
        idle()
        assertEquals(listOf("Alice" to "Alice: yo", "Bob" to "Bob: here?"), view.chats.map { it.title to it.messageSummary })
        assertEquals(listOf(1, 1), view.chats.map { it.unreadCount })

        repo.saveMessages(listOf(text(myId, bob.id, 3000, "bye"), text(alice.id, -268435457, 3100, "all here")), false)
        idle()
        assertEquals(listOf("Broadcast (All)" to "Alice: all here", "Bob" to "You: bye"), view.chats.take(2).map { it.title to it.messageSummary })

        val location = Message2().apply { senderId = myId; setType(MessageType.GEOLOCATION) }
        assertEquals("You shared your location.", presenter.getMessageSummary(location, alice))
        presenter.searchQuery = "ali"
        assertEquals(listOf("Alice"), view.chats.map { it.title })
        presenter.searchQuery = null
        repo.deleteContactMessages(alice, false)
        idle()
        assertEquals(listOf("Broadcast (All)", "Bob"), view.chats.map { it.title })
        presenter.onDestroyView()
    }

    @Test
    fun aViewSetAfterTheFirstIsDestroyedStillGetsNewChats() {
        repo.saveAccount(me)
        repo.addContacts(listOf(alice))
        val presenter = ChatListPresenter(repo, AndroidDMPreferences(app), PridanexPhoneManager(app))
        presenter.view = Chats()
        presenter.loadContactChats()
        idle()
        presenter.onDestroyView()
        val view = Chats()
        presenter.view = view
        presenter.loadContactChats()
        idle()
        repo.saveMessages(listOf(text(alice.id, me.phoneNumber.hashCode(), 1000, "hi")), false)
        idle()
        assertEquals(listOf("Alice" to "Alice: hi"), view.chats.map { it.title to it.messageSummary })
        presenter.onDestroyView()
    }

    private class EditForm : ViewStub(), EditContactView {
        var name = ""
        var number = ""
        override val nameFieldText get() = name
        override val numberFieldText get() = number
        var nameError: String? = null
        var numberError: String? = null
        var shownTitle = ""
        var dismissed: Boolean? = null
        var unsavedAlert = false
        override fun setNameFieldError(message: String?) { nameError = message }
        override fun setNumberFieldError(message: String?) { numberError = message }
        override fun setNameFieldText(text: String) { name = text }
        override fun setNumberFieldText(text: String) { number = text }
        override fun setTitle(title: String) { shownTitle = title }
        override fun presentUnsavedChangesAlert() { unsavedAlert = true }
        override fun dismiss(changesSaved: Boolean) { dismissed = changesSaved }
    }

    private object NoService : CloudStateSource {
        override fun start() {}
        override fun observeCloudSettings(): Observable<DMService> = Observable.never()
        override fun getCloudSettings(): DMService? = null
    }

    @Test
    fun aContactIsSavedOnlyWithANameAndAValidNumberAndAnEditAsksBeforeDiscarding() {
        val presenter = EditContactPresenter(repo, NoService)
        val view = EditForm()
        presenter.onCreate(view)
        assertEquals("Create New Contact", view.shownTitle)
        presenter.onSaveClick()
        assertEquals("Please enter a valid name.", view.nameError)
        view.name = "Dave"
        view.number = "12ab"
        presenter.onSaveClick()
        assertEquals("Please enter a valid phone number.", view.numberError)
        view.number = "+15551234"
        presenter.onSaveClick()
        assertEquals(true, view.dismissed)
        assertEquals("Dave", repo.getContact("+15551234".hashCode())?.name)

        val edit = EditContactPresenter(repo, NoService).apply { contactToEdit = repo.getContact("+15551234".hashCode()) }
        val editView = EditForm()
        edit.onCreate(editView)
        assertEquals("Edit Contact" to "Dave", editView.shownTitle to editView.name)
        editView.name = "David"
        edit.onCancelClick()
        assertEquals(true to null, editView.unsavedAlert to editView.dismissed)
    }
}
