package cloud.update

import app.groups.Group2
import cloud.update.voice.CallInfoHolder
import io.reactivex.Observable
import n.a.a.i.c.contact.Contact2

/**
 * What the running DM service offers its listeners: the alarm (status text, SMS, calls, alarm
 * broadcast, app launch) and the screens that hold it as a service (availability, voice calls,
 * notifications and background PTT per conversation).
 */
interface CloudUpdateService {

    fun showStatus(status: String)

    fun sendSms(contact: Contact2, message: String)

    fun callContact(contact: Contact2)

    fun sendAlarmBroadcast()

    fun requestAppLaunch()

    fun observeAvailable(): Observable<Boolean>

    /**
     * One holder per voice call, sent or received.
     */
    fun observeVoiceHandlers(): Observable<CallInfoHolder>

    fun setBackgroundPtt(enabled: Boolean)

    fun setNotifications(contact: Contact2, enabled: Boolean)

    fun setNotifications(group: Group2, enabled: Boolean)
}
