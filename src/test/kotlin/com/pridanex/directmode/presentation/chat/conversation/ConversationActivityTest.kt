package com.pridanex.directmode.presentation.chat.conversation

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.contact.model.ParcelableContact
import app.contacts.sync.CcGroupInserter
import app.contacts.sync.RealmDMDataRepository
import app.messages.Message2
import app.messages.MessageState
import app.messages.MessageType
import com.britetia.PhoneServices
import com.britetia.registerPhoneServices
import com.pridanex.directmode.R
import com.pridanex.directmode.frameworks.android.service.AndroidDMService
import com.seldaria.audio.io.AndroidCapture
import com.seldaria.audio.io.AndroidPlayer
import com.seldaria.audio.vocoder.G729
import com.seldaria.core.application.messaging.mng.impl.BTMessenger
import com.seldaria.core.device.controller.emu.AirConnection
import com.seldaria.core.device.controller.emu.AirStack
import com.seldaria.core.device.controller.emu.RadioAir
import io.realm.Realm
import n.a.a.i.c.account.UserAccount
import n.a.a.i.c.contact.Contact2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date
import org.robolectric.android.controller.ServiceController as RobolectricServiceController

/** The conversation screen as the chat list and the contact sheet open it, over the bound DM service and a peer radio. */
@RunWith(RobolectricTestRunner::class)
class ConversationActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val air = RadioAir()
    private var host: RobolectricServiceController<AndroidDMService>? = null
    private var bob: AirStack? = null
    private var bobMessenger: BTMessenger? = null
    private val bobContact = Contact2("Bob", "+202", false, 0, false, 202, 0)

    @After
    fun tearDown() {
        host?.destroy()
        bobMessenger?.stop()
        bob?.dispose()
    }

    private fun idleUntil(seconds: Int, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertTrue(done())
    }

    /** Stores Alice's account and her contact Bob, with no messages between them. */
    private fun aliceWithBob() = RealmDMDataRepository().apply {
        saveAccount(UserAccount("Alice", "+100"))
        addContacts(listOf(bobContact))
        deleteContactMessages(bobContact, false)
    }

    /** Opens Bob's conversation as the chat list does. */
    private fun openBobsConversation() = Robolectric.buildActivity(ConversationActivity::class.java, Intent(app, ConversationActivity::class.java)
        .putExtra("com.pridanex.directmode.presentation.chat.conversation.contact", ParcelableContact(bobContact))).setup().get()

    private fun text(from: Int, to: Int, time: Long, body: String, state: MessageState = MessageState.COMPLETE) = Message2().apply {
        senderId = from; destinationId = to; date = Date(time); type = MessageType.TEXT; this.state = state; data = body.toByteArray()
    }

    @Test
    fun aContactConversationShowsTheStoredMessagesAndSendsTypedText() {
        val repo = aliceWithBob()
        repo.saveMessages(listOf(text(202, "+100".hashCode(), System.currentTimeMillis(), "hi Alice")), false)
        val peer = AirStack(air, "BT0072002", 202, "Bob").also { bob = it }
        bobMessenger = BTMessenger(peer.networkManager, G729.shared, AndroidCapture.Builder().build(), AndroidPlayer.Builder().build(), peer.device)
            .apply { senderName = "Bob"; run() }
        registerPhoneServices(app, PhoneServices(app, AirConnection(air, "BT0071001")))
        val serviceIntent = Intent(app, AndroidDMService::class.java)
        host = Robolectric.buildService(AndroidDMService::class.java, serviceIntent).create()
        val service = host!!.get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AndroidDMService::class.java), service.onBind(serviceIntent))

        val activity = openBobsConversation()
        shadowOf(app).nextStartedService?.also { host!!.withIntent(it).startCommand(0, 1) }
        service.observeAvailable().filter { it }.timeout(30, java.util.concurrent.TimeUnit.SECONDS).blockingFirst()
        val recycler = activity.findViewById<RecyclerView>(R.id.messageRecycler)!!
        fun texts() = (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .map { listOfNotNull(it.findViewById<TextView>(R.id.messageText)?.text?.toString(), it.findViewById<TextView>(R.id.statusText)!!.text.toString()) }
        idleUntil(10) { texts().any { it.firstOrNull() == "hi Alice" } }

        val heard = bobMessenger!!.rxText().test()
        activity.findViewById<EditText>(R.id.textField)!!.setText("hello Bob")
        activity.findViewById<android.view.View>(R.id.sendTextButton)!!.performClick()
        assertEquals("hello Bob", heard.awaitCount(1).values()[0].body)
        idleUntil(20) { texts().contains(listOf("hello Bob", "Sent.")) }
        repo.dispose()
    }

    @Test
    fun resendingATextStoredTwiceDropsBothCopiesAndAnOlderMessageIsShownFirst() {
        val repo = aliceWithBob()
        val alice = "+100".hashCode()
        repo.saveMessages(listOf(text(202, alice, 1000, "a"), text(alice, 202, 2000, "b", MessageState.ERROR),
            text(alice, 202, 2000, "b", MessageState.ERROR), text(202, alice, 3000, "c")), false)
        val activity = openBobsConversation()
        fun shown() = activity.messagesAdapter.items.map { String(it.dmMessage.data) }
        val recycler = activity.findViewById<RecyclerView>(R.id.messageRecycler)!!
        fun row(body: String) = (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.messageText)?.text?.toString() == body }
        idleUntil(10) { row("b") != null }
        assertEquals(listOf("a", "b", "b", "c"), shown())

        row("b")!!.findViewById<View>(R.id.resendButton)!!.performClick() // deletes both copies at 2000 in one write
        idleUntil(10) { shown().size == 2 }
        assertEquals(listOf("a", "c"), shown())

        repo.saveMessages(listOf(text(202, alice, 500, "z")), false)
        idleUntil(10) { shown().size == 3 }
        assertEquals(listOf("z", "a", "c"), shown())
        repo.dispose()
    }

    @Test
    fun openingAContactConversationWithNoAccountSavedShowsTheFatalAlert() {
        Realm.deleteRealm(Realm.getDefaultInstance().configuration)
        val repo = RealmDMDataRepository()
        repo.realm.executeTransaction(CcGroupInserter(repo))
        repo.addContacts(listOf(bobContact))
        openBobsConversation()
        fun alert() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        idleUntil(10) { alert() != null }
        assertEquals("There was a problem loading the messages for this conversation.", alert())
        repo.dispose()
    }
}
