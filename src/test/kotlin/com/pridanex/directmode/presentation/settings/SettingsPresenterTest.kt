package com.pridanex.directmode.presentation.settings

import org.robolectric.RuntimeEnvironment
import app.collections.diff.ChatRepository
import app.csm.api.ChannelSource
import app.groups.GroupType
import app.location.LocationPriority
import com.pridanex.directmode.R
import n.a.a.i.c.interval.SyncInterval
import app.power.UpdatePriority
import app.preferences.android.AndroidDMPreferences
import app.prefs.groupsMode
import app.prefs.powerLevelObservable
import cloud.update.CloudStateSource
import cloud.update.DMService
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class SettingsPresenterTest {

    private val shown = mutableMapOf<String, Any?>()

    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args ->
            answer(m.name, args ?: emptyArray())
        } as T

    private fun presenter(prefs: AndroidDMPreferences): SettingsPresenter {
        val service = object : CloudStateSource {
            override fun start() {}
            override fun observeCloudSettings(): Observable<DMService> = Observable.never()
            override fun getCloudSettings(): DMService? = null
        }
        val csm = fake<ChannelSource> { name, _ -> if (name == "observeCsmEnabled") Observable.just(true) else null }
        val repo = fake<ChatRepository> { name, _ -> if (name.startsWith("observe")) Observable.never<Any>() else null }
        return SettingsPresenter(service, prefs, csm, repo).also { p ->
            p.onCreate(fake<SettingsView> { name, args -> shown[name] = args.firstOrNull(); null })
        }
    }

    @Test
    fun settingChangedIsReadUnderItsKeyAndShownAsSummary() {
        val prefs = AndroidDMPreferences(RuntimeEnvironment.getApplication())
        prefs.putString("prefs_key_location_accuracy_mode", "HIGH_ACCURACY")
        val p = presenter(prefs)
        // what the settings screen writes for its list entries is what the service's readers read
        prefs.putString("prefs_key_groups_mode", GroupType.CHANNELS_AND_CODES.name)
        prefs.putString("prefs_key_dm_power", UpdatePriority.HIGH.name)
        assertEquals(GroupType.CHANNELS_AND_CODES, prefs.groupsMode)
        // every value the screen's lists can write is one the readers parse
        val res = RuntimeEnvironment.getApplication().resources
        res.getStringArray(R.array.groups_mode_values).forEach { GroupType.valueOf(it) }
        res.getStringArray(R.array.dm_power_values).forEach { UpdatePriority.valueOf(it) }
        res.getStringArray(R.array.location_accuracy_values).forEach { LocationPriority.valueOf(it) }
        res.getStringArray(R.array.emerg_btn_timer_values).forEach { SyncInterval.valueOf(it) }
        assertEquals(UpdatePriority.HIGH, prefs.powerLevelObservable.blockingFirst())
        assertEquals("Channels and Codes", shown["setGroupsModeSummary"])
        assertEquals("High", shown["setRangeSummary"])
        assertEquals("High Accuracy", shown["setLocationAccuracyModeSummary"])
        assertEquals("CSM connected.", shown["setCsmStatusSummary"])

        // engineering settings open on the 7th tap on the number, once
        repeat(6) { p.onUserMsisdnClicked() }
        assertEquals(null, shown["setEnableEngineeringSettings"])
        p.onUserMsisdnClicked()
        assertEquals(true, shown["setEnableEngineeringSettings"])

        // no summary reaches a destroyed view
        p.onDestroyView()
        prefs.putString("prefs_key_groups_mode", GroupType.STANDARD.name)
        assertEquals("Channels and Codes", shown["setGroupsModeSummary"])
    }
}
