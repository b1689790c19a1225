package com.pridanex.directmode.frameworks.android.service

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.telephony.SmsManager
import app.preferences.android.AndroidDMPreferences
import app.prefs.channelSelection
import app.prefs.codeSelection
import com.seldaria.Seldaria
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.common.ServiceController
import app.contacts.sync.RealmDMDataRepository
import app.core.radio.domain.voice.state.VoiceState
import app.directmode.core.data.util.ext.messages
import com.britetia.PhoneServices
import com.britetia.registerPhoneServices
import com.seldaria.audio.io.AndroidCapture
import com.seldaria.audio.io.AndroidPlayer
import com.seldaria.audio.vocoder.G729
import com.seldaria.core.application.messaging.mng.impl.BTMessenger
import com.seldaria.core.device.controller.emu.AirConnection
import com.seldaria.core.device.controller.emu.AirStack
import com.seldaria.core.device.controller.emu.RadioAir
import n.a.a.i.c.account.UserAccount
import n.a.a.i.c.contact.Contact2
import org.robolectric.shadows.ShadowAudioRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController as RobolectricServiceController
import java.util.concurrent.TimeUnit

/** The DM service as the program starts it: ServiceController starts and binds it, the host creates it. */
@RunWith(RobolectricTestRunner::class)
class AndroidDMServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private var host: RobolectricServiceController<AndroidDMService>? = null

    private val air = RadioAir()
    private var bob: AirStack? = null
    private var bobMessenger: BTMessenger? = null

    @After
    fun tearDown() {
        host?.destroy()
        bobMessenger?.stop()
        bob?.dispose()
    }

    /** The service's radio and a peer (Bob, address 202) on one air; the user is Alice. */
    private fun startWithPeer(): AndroidDMService {
        RealmDMDataRepository().apply { saveAccount(UserAccount("Alice", "+100")); deleteContactMessages(bobContact, false); dispose() }
        val peer = AirStack(air, "BT0072002", 202, "Bob").also { bob = it }
        bobMessenger = BTMessenger(peer.networkManager, G729.shared, AndroidCapture.Builder().build(), AndroidPlayer.Builder().build(), peer.device)
            .apply { senderName = "Bob"; run() }
        val service = startThroughController(PhoneServices(app, AirConnection(air, "BT0071001"))).second
        service.observeAvailable().filter { it }.timeout(30, TimeUnit.SECONDS).blockingFirst()
        return service
    }

    private val bobContact = Contact2("Bob", "+202", false, 0, false, 202, 0)

    /** ServiceController.start() as the program calls it; the host's part (create the service, hand its binder to the binding) done as Android does. */
    private fun startThroughController(phone: PhoneServices = PhoneServices(app)): Pair<ServiceController, AndroidDMService> {
        registerPhoneServices(app, phone)
        val intent = Intent(app, AndroidDMService::class.java)
        host = Robolectric.buildService(AndroidDMService::class.java, intent).create()
        val service = host!!.get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AndroidDMService::class.java), service.onBind(intent))
        val controller = ServiceController(Robolectric.buildActivity(AppCompatActivity::class.java).create().get())
        controller.start()
        val started = shadowOf(app).nextStartedService
        assertEquals(AndroidDMService::class.java.name, started.component!!.className)
        host!!.withIntent(started).startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        return controller to service
    }

    @Test
    fun startedByTheControllerTheServiceConnectsTheRadioAndBecomesAvailable() {
        val (controller, service) = startThroughController()
        assertTrue(controller.observeCloudSettings().blockingFirst() === service)
        assertTrue(service.observeAvailable().filter { it }.timeout(30, TimeUnit.SECONDS).blockingFirst())
        assertTrue(service.isAvailable())
    }

    @Test
    fun theRadioListensToTheGroupsOfTheSelectedChannelAndCode() {
        val prefs = AndroidDMPreferences(app).apply { channelSelection = 2; codeSelection = 3 }
        val service = startThroughController().second
        service.observeAvailable().filter { it }.timeout(30, TimeUnit.SECONDS).blockingFirst()
        val repo = RealmDMDataRepository()
        fun listening() = Seldaria.sharedInstance().groupAddresses
        idleUntil(5) { listening() == repo.getGroupsInRange(2, 3).map { it.groupId } }
        assertTrue(listening().isNotEmpty())
        prefs.codeSelection = 4
        idleUntil(5) { listening() == repo.getGroupsInRange(2, 4).map { it.groupId } }
        repo.dispose()
        prefs.dispose()
    }

    @Test
    fun aTextSentThroughTheServiceReachesThePeerAndIsSavedComplete() {
        val service = startWithPeer()
        val heard = bobMessenger!!.rxText().test()
        service.sendText(bobContact, "hello Bob")
        val text = heard.awaitCount(1).values()[0]
        assertEquals("hello Bob", text.body)
        assertEquals("+100".hashCode(), text.senderAddress)
        val repo = RealmDMDataRepository()
        fun sent() = repo.realm.messages.equalTo("destinationId", 202).findAll().toList()
        val deadline = System.currentTimeMillis() + 20_000
        while (sent().firstOrNull()?.state != "COMPLETE" && System.currentTimeMillis() < deadline) Thread.sleep(100)
        val saved = sent().single()
        assertEquals(listOf("+100".hashCode(), "TEXT", "COMPLETE", "hello Bob"), listOf(saved.senderId, saved.type, saved.state, String(saved.data)))
        repo.dispose()
    }

    /** The microphone hears noise, in real time. */
    private fun microphone() = ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
            for (i in offsetInBytes until offsetInBytes + sizeInBytes) audioData[i] = (i * 37).toByte()
            try { Thread.sleep(sizeInBytes / 16L) } catch (e: InterruptedException) { }
            return sizeInBytes
        }
    })

    @Test
    fun anIncomingVoiceMessageDrivesTheVoiceStateFromListeningToFinished() {
        microphone()
        val service = startWithPeer()
        val calls = service.observeVoiceHandlers().test()
        val voice = bobMessenger!!.newVoice("+100".hashCode())
        voice.enqueue()
        val call = calls.awaitCount(1).values()[0]
        assertEquals("a sheet made during the call shows it", listOf(call), service.observeVoiceHandlers().test().values())
        val states = call.statusSubject.test()
        states.awaitCount(1)
        Thread.sleep(1000)
        voice.stop()
        states.awaitCount(2)
        assertEquals(listOf(VoiceState.LISTENING, VoiceState.FINISHED), states.values())
    }

    @Test
    fun pttToAContactSpeaksToThePeerUntilReleasedAndSavesTheVoiceMessage() {
        microphone()
        val service = startWithPeer()
        val heard = bobMessenger!!.rxVoice().test()
        val states = service.startPtt(bobContact).test()
        val voice = heard.awaitCount(1).values()[0]
        assertEquals("+100".hashCode(), voice.senderAddress)
        voice.audio().firstOrError().timeout(10, TimeUnit.SECONDS).blockingGet()
        states.dispose()
        assertEquals(VoiceState.SPEAKING, states.values().last())
        states.assertNoErrors()
        val repo = RealmDMDataRepository()
        fun sent() = repo.realm.messages.equalTo("destinationId", 202).findAll().toList()
        val deadline = System.currentTimeMillis() + 20_000
        while (sent().firstOrNull()?.state != "COMPLETE" && System.currentTimeMillis() < deadline) Thread.sleep(100)
        val saved = sent().single()
        assertEquals(listOf("VOICE", "COMPLETE"), listOf(saved.type, saved.state))
        assertTrue(saved.data.isNotEmpty())
    }

    private fun idleUntil(seconds: Int, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertTrue(done())
    }

    private fun broadcasts(action: String) = shadowOf(app).broadcastIntents.filter { it.action == action }

    /** A short press: down, then up. */
    private fun pressSos() {
        app.sendBroadcast(Intent(AndroidDMService.ACTION_SOS_KEY_DOWN))
        app.sendBroadcast(Intent(AndroidDMService.ACTION_SOS_KEY_UP))
    }

    @Test
    fun anSosPressWhileEmergencyIsOffOrHasNoContactsOnlyTellsTheUserWhy() {
        RealmDMDataRepository().apply { removeContacts(getEmergencyContacts()); dispose() }
        val prefs = AndroidDMPreferences(app)
        startThroughController()
        fun statuses() = broadcasts(AndroidDMService.ACTION_SERVICE_UI_MESSAGE).map { it.getStringExtra("${AndroidDMService.ACTION_SERVICE_UI_MESSAGE}.message") }

        pressSos()
        idleUntil(5) { statuses() == listOf("Emergency messaging is disabled.") }
        prefs.putBoolean("prefs_key_emerg_enable", true)
        pressSos()
        idleUntil(5) { statuses() == listOf("Emergency messaging is disabled.", "No emergency contacts assigned.") }
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, statuses().size)
        assertTrue(broadcasts(AndroidDMService.ACTION_ALERT_CONFIRM_ALARM).isEmpty())
        prefs.dispose()
    }

    /** The emergency alarm on, with confirmation and a 4 s trigger; Alice's account and her emergency contact Dana stored. */
    private fun alarmOnWithDanaAsEmergencyContact(): RealmDMDataRepository {
        AndroidDMPreferences(app).apply {
            putBoolean("prefs_key_emerg_enable", true)
            putBoolean("prefs_emerg_confirmation", true)
            putString("prefs_key_emerg_btn_timer", "FOUR_SEC")
            dispose()
        }
        return RealmDMDataRepository().apply { saveAccount(UserAccount("Alice", "+100")); addContacts(listOf(Contact2("Dana", "+555", false, 1))) }
    }

    @Test
    fun aHeldSosButtonAsksToConfirmTheAlarmAndTheConfirmedAlarmTextsAndCallsTheEmergencyContacts() {
        alarmOnWithDanaAsEmergencyContact().dispose()
        startThroughController()

        pressSos()
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(4500)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("a short press raises no alarm", broadcasts(AndroidDMService.ACTION_ALERT_CONFIRM_ALARM).isEmpty())
        shadowOf(app).nextStartedActivity
        app.sendBroadcast(Intent(AndroidDMService.ACTION_SOS_KEY_DOWN))
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(3500)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("a 3.5 s hold of a 4 s trigger raises no alarm", broadcasts(AndroidDMService.ACTION_ALERT_CONFIRM_ALARM).isEmpty())
        idleUntil(10) { broadcasts(AndroidDMService.ACTION_ALERT_CONFIRM_ALARM).size == 1 }
        // the app was in the background, so the press brought up its launcher screen
        assertEquals(Intent.ACTION_MAIN, shadowOf(app).nextStartedActivity.action)

        app.sendBroadcast(Intent(AndroidDMService.ACTION_ALARM_CONFIRMED).setPackage(app.packageName))
        var call: Intent? = null
        idleUntil(5) { call = call ?: shadowOf(app).nextStartedActivity; call != null }
        assertEquals(Uri.parse("tel:+555"), call!!.data)
        val sms = shadowOf(app.getSystemService(SmsManager::class.java)).lastSentTextMessageParams
        assertEquals(listOf("+555", "Alice has raised an emergency alarm."), listOf(sms.destinationAddress, sms.text))
    }

    @Test
    fun aContactAddedWhileTheAlarmIsOnLeavesOnePressOneConfirmation() {
        val repo = alarmOnWithDanaAsEmergencyContact()
        startThroughController()
        repo.addContacts(listOf(Contact2("Eve", "+556", false, 2)))
        repo.dispose()
        shadowOf(Looper.getMainLooper()).idle()

        app.sendBroadcast(Intent(AndroidDMService.ACTION_SOS_KEY_DOWN))
        idleUntil(10) { broadcasts(AndroidDMService.ACTION_ALERT_CONFIRM_ALARM).isNotEmpty() }
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("one held press asks once", 1, broadcasts(AndroidDMService.ACTION_ALERT_CONFIRM_ALARM).size)
    }
}
