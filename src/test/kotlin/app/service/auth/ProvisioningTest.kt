package app.service.auth

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.os.Looper
import android.telephony.TelephonyManager
import app.common.AppUtils
import app.contacts.sync.CcGroupInserter
import app.contacts.sync.RealmDMDataRepository
import app.di.AppModule
import app.di.NetworkModule
import app.di.config.BaseUrlModule
import app.di.trustall.ClientModule
import app.groups.Group2
import app.location.Location2
import app.network.auth.AuthErrorWrapper
import app.preferences.android.AndroidDMPreferences
import app.prefs.cloudUrl
import app.service.ApiException
import auth.request.DMAuthRequest
import com.britetia.registerPhoneServices
import com.google.gson.Gson
import com.seldaria.util.log.LogLevel
import com.pridanex.directmode.domain.network.auth.model.response.DMAuthResponse
import io.reactivex.Observable
import io.realm.Realm
import n.a.a.i.c.contact.Contact2
import n.a.a.i.c.i.region.Region
import n.a.a.i.c.settings.CloudSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.pridanex.directmode.frameworks.android.service.jobs.cloud.CloudCheckInService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder

/**
 * Provisioning as the app joins it: check-in job -> authenticator -> Retrofit/OkHttp -> the provisioning server
 * stand-in -> AuthResponseProcessor -> repository and preferences. The app's cipher key is hidden
 * (app/crypto), so the run stops at encrypting the request; past that, the server here is started
 * without a cipher and the reply's JSON goes to the processor as AuthResponseMapper would hand it on.
 */
@RunWith(RobolectricTestRunner::class)
class ProvisioningTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = AndroidDMPreferences(app)
    private lateinit var repo: RealmDMDataRepository
    private lateinit var server: ProvisioningServer
    private val gson = Gson()

    private fun reply(json: String) = gson.fromJson(json, DMAuthResponse::class.java)

    private val provisioned = reply("""{"Status":"OK","Identity":"+100",
        "Contacts":[{"Name":"Me","MSISDN":"+100","Groups":[]},{"Name":"Alice","MSISDN":"+200","Groups":[5,6]},
                    {"Name":"Bob","MSISDN":"+300","Groups":[]}],
        "Groups":[{"GroupId":5,"Name":"Team"},{"GroupId":6,"Name":"Ops"}],
        "Emergency":{"P1":"+300","P2":"+300","P3":"+200"},
        "Settings":{"Range":"1","PIN":"1234","CIC":"15"},
        "Map":{"Coordinates":{"NE-Lat":2.0,"NE-Long":3.0,"SW-Lat":1.0,"SW-Long":1.5,"Focus-Lat":1.5,"Focus-Long":2.0},
               "Zoom":{"Min":4,"Max":12,"Current":8},"Region-Name":"Home","Region-Id":"r1","Style":"streets"}}""")

    @Before
    fun setUp() {
        Realm.deleteRealm(Realm.getDefaultInstance().configuration)
        repo = RealmDMDataRepository()
        repo.realm.executeTransaction(CcGroupInserter(repo))
    }

    @After
    fun tearDown() {
        server.stop()
        repo.dispose()
        // the Realm stand-in lives as long as the process: leave no provisioned data to later tests
        Realm.deleteRealm(Realm.getDefaultInstance().configuration)
    }

    private fun api(server: ProvisioningServer): ProvisioningApi {
        this.server = server.start()
        prefs.cloudUrl = server.url
        return NetworkModule(ClientModule(), AppModule(app), BaseUrlModule()).provideAuthenticationApi()
    }

    /** What the server answers to [imei], as the app's chain hands it on (no cipher on either side). */
    private fun fetch(api: ProvisioningApi, imei: String): Observable<DMAuthResponse> =
        api.fetchProvisioning(URLEncoder.encode(gson.toJson(DMAuthRequest().apply { this.imei = imei }), "UTF-8"))
            .map { gson.fromJson(it.data, DMAuthResponse::class.java) }
            .wrapErrors()

    @Suppress("UNCHECKED_CAST")
    private fun <T> Observable<T>.wrapErrors() =
        onErrorResumeNext(AuthErrorWrapper.INSTANCE as io.reactivex.functions.Function<Throwable, Observable<T>>)

    @Test
    fun theCheckInJobStopsAtTheHiddenKeyBeforeSending() {
        registerPhoneServices()
        shadowOf(app.getSystemService(TelephonyManager::class.java)!!).setImei(0, "356938035643809")
        api(ProvisioningServer()).also { server.provision("356938035643809", provisioned) }
        val logged = mutableListOf<String>()
        AppUtils.logger = object : AppUtils.Logger {
            override fun log(level: LogLevel, tag: String, t: Throwable?, msg: String) { logged.add("$tag: $msg") }
        }
        val job = Robolectric.setupService(CloudCheckInService::class.java)

        assertTrue(job.onStartJob(jobParameters()))
        while (!shadowOf(job).isJobFinished) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

        assertTrue(logged.contains("CloudCheckInService: auth failed with " +
            "java.lang.UnsupportedOperationException: the hidden key of app/crypto is not recovered"))
        assertTrue(server.requests.isEmpty())
        assertTrue(prefs.getString("com.pridanex.directmode.domain.data.preferences.lastCICTime").toLong() > 0)
        assertFalse(prefs.getBoolean("com.pridanex.directmode.domain.data.preferences.authenticated"))
        assertTrue(app.getSystemService(JobScheduler::class.java)!!.allPendingJobs.isEmpty())
    }

    /** JobParameters have no public constructor: the system's, with every argument empty. */
    private fun jobParameters(): JobParameters = JobParameters::class.java.declaredConstructors
        .maxByOrNull { it.parameterCount }!!.let { ctor ->
            ctor.isAccessible = true
            ctor.newInstance(*ctor.parameterTypes.map<Class<*>, Any?> {
                when (it) { Int::class.javaPrimitiveType -> 0; Boolean::class.javaPrimitiveType -> false
                    Long::class.javaPrimitiveType -> 0L; else -> null }
            }.toTypedArray()) as JobParameters
        }

    @Test
    fun theServersReplyIsStoredInRepositoryAndPreferences() {
        val api = api(ProvisioningServer({ it }, { it }))
        server.provision("4711", provisioned)

        AuthResponseProcessor().handle(fetch(api, "4711").blockingFirst(), repo, prefs)

        assertEquals("4711", server.requests.single().imei)
        assertEquals("Me", repo.account!!.userName)
        val alice = Contact2("Alice", "+200", true, 3)
        val bob = Contact2("Bob", "+300", true, 1)
        assertEquals(listOf(bob, alice), repo.emergencyContacts)
        assertEquals(listOf(Group2(6, "Ops", listOf(alice), true), Group2(5, "Team", listOf(alice), true)), repo.groups)
        assertEquals(CloudSettings(15, "1234"), repo.cloudSettings)
        assertEquals("MEDIUM", prefs.getString("prefs_key_dm_power"))
        val region = repo.regions.single()
        assertEquals(listOf("Home", "r1", "streets", 4, 12, 8, false),
            listOf(region.name, region.id, region.style, region.minZoom, region.maxZoom, region.currentZoom, region.downloaded))
        assertTrue(prefs.getBoolean("com.pridanex.directmode.domain.data.preferences.authenticated"))
        assertTrue(prefs.getBoolean("com.pridanex.directmode.domain.data.preferences.accountSetupCompleted"))
    }

    @Test
    fun serverErrorsReachTheCallerWithTheirStatus() {
        val api = api(ProvisioningServer({ it }, { it }))

        val unknown = fetch(api, "0000").test().apply { awaitTerminalEvent() }
        val unreadable = api.fetchProvisioning("not-json").wrapErrors().test().apply { awaitTerminalEvent() }

        assertEquals(404, (unknown.errors().single() as ApiException).statusCode)
        assertEquals(400, (unreadable.errors().single() as ApiException).statusCode)
    }

    @Test
    fun aLaterSyncDropsWhatTheServerDroppedAndKeepsTheRest() {
        server = ProvisioningServer().start()
        val processor = AuthResponseProcessor()
        processor.handle(provisioned, repo, prefs)
        repo.saveGroups(listOf(Group2(7, "Local")))
        repo.saveRegions(listOf(repo.regions.single().apply { downloaded = true }))
        repo.setPttTargetContact(Contact2("Bob", "+300"))

        processor.handle(reply("""{"Identity":"+100","Contacts":[{"Name":"Me","MSISDN":"+100"},{"Name":"Bob","MSISDN":"+300"}],
            "Groups":[{"GroupId":5,"Name":"Team"}],"Emergency":{"P5":"+300"},"Settings":{"Range":"0.5","PIN":"","CIC":"abc"},
            "Map":{"Coordinates":{"NE-Lat":2.0,"NE-Long":3.0,"SW-Lat":1.0,"SW-Long":1.5},"Zoom":{},"Region-Name":"Home 2","Region-Id":"r1"}}"""), repo, prefs)

        assertEquals(listOf("Bob", "Me"), repo.getContacts(true).map { it.name })
        assertEquals(listOf(Contact2("Bob", "+300", true, 5)), repo.emergencyContacts)
        assertEquals("+300" to null, repo.contactGroupPair.let { it.first?.msisdn to it.second })
        assertEquals(listOf(7, 5), repo.groups.map { it.groupId })
        assertEquals(CloudSettings(Long.MAX_VALUE, ""), repo.cloudSettings)
        assertEquals("LOW", prefs.getString("prefs_key_dm_power"))
        assertEquals(listOf("Home 2" to true), repo.regions.map { it.name to it.downloaded })

        processor.handle(reply("""{"Settings":{"Range":"2","PIN":"9","CIC":"60"}}"""), repo, prefs)
        assertEquals("HIGH", prefs.getString("prefs_key_dm_power"))
    }
}
