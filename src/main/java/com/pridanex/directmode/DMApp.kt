/*
 * Sets up process-wide services when the application starts: dependency components, log outputs,
 * Firebase Remote Config, Realm storage, startup data checks, Mapbox, stored preference defaults
 * and, on some phone models, the Sentrify service. onCreate runs these steps in a fixed order.
 * Realm is configured before any repository opens it, and the stored app version is read before it
 * is overwritten. Foreground state comes from an AppLifecycleObserver that is built lazily on its
 * first query.
 */
package com.pridanex.directmode

import android.app.Application
import com.seldaria.core.application.messaging.mng.impl.BTMessenger
import com.seldaria.core.device.controller.impl.BTDeviceUtils
import com.seldaria.logs.ExternalFileOutput
import com.seldaria.logs.LogcatOutput
import com.seldaria.util.SeldariaPlugins
import com.seldaria.util.log.Logger
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.mapbox.mapboxsdk.Mapbox
import com.britetia.spcclib.SPCCServiceProvider
import com.britetia.spcclib.sentrify.SPCCSentrifyManager
import dm.app.core.AppLogger
import miveren.MiveRen as AppVersion
import dm.app.core.BuildConfig
import dm.app.core.FirmwareUpdateUrlProvider
import dm.app.core.RemoteConfigCompleteListener
import n.a.a.i.c.interval.SyncInterval
import app.groups.GroupType as GroupsMode
import app.prefs.cloudUrl
import app.prefs.groupsMode
import app.prefs.isAlarmConfirmationEnabled
import app.prefs.isKnifeswitchEnabled
import app.prefs.locationAccuracyMode
import app.prefs.channelSelection
import app.location.LocationPriority
import app.csm.api.CodeSetType
import app.power.UpdatePriority
import app.analytics.fabric.FabricDMAnalytics
import app.common.AppUtils
import dm.app.core.platform.android.common.firmware.di.DaggerFirmwareUpdateCheckComponent
import dm.app.core.platform.android.common.firmware.di.FirmwareUpdateCheckComponent
import app.directmode.core.data.util.ext.groups
import app.preferences.android.AndroidDMPreferences
import app.device.pridanex.PridanexPhoneManager
import app.di.AppModule
import dm.app.core.platform.di.DaggerServiceComponent
import dm.app.core.platform.di.ServiceComponent
import app.contacts.sync.CcGroupInserter
import app.contacts.sync.RealmDMDataRepository
import app.contacts.sync.SendingReceivingFailer
import app.contacts.sync.VoiceMessageCleaner
import app.contacts.sync.logging.RealmLogBridge
import app.realm.migration.RealmSchemaMigration
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.log.LogLevel
import io.realm.log.RealmLog
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DMApp : Application() {

    /**
     * Both components are built during instance construction, before onCreate runs, and each gets
     * its own AppModule instance.
     */
    var serviceComponent: ServiceComponent = DaggerServiceComponent.builder()
        .appModule(AppModule(this))
        .build()

    var firmwareUpdateComponent: FirmwareUpdateCheckComponent = DaggerFirmwareUpdateCheckComponent.builder()
        .appModule(AppModule(this))
        .build()

    /**
     * The observer is created on first access through the factory below, and its init registers it
     * with the process lifecycle. Until then, no lifecycle events are tracked.
     */
    internal val lifecycleObserver: AppLifecycleObserver by lazy(DMAppLifecycleObserverFactory)

    /**
     * Locks on the application instance. The first call may also trigger the lazy creation of the
     * observer.
     */
    @Synchronized
    fun isAppInForeground(): Boolean = lifecycleObserver.isEnabled()

    override fun onCreate() {
        super.onCreate()

        FabricDMAnalytics.applicationContext = this

        // Logcat output is added first so that every later startup step is logged even if the file
        // output below fails.
        Logger.addOutput(LogcatOutput(true))

        if (AppUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // Locale.US keeps the digits ASCII whatever the device locale, giving a file name in
            // the form yyyy-MM-dd_HH-mm-ss.log.
            val dateStamp = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(Date())

            AppUtils.logInfo("DMApp", "log file name is '$dateStamp'")
            try {
                // A failure here is only logged, so startup carries on with logcat output alone.
                Logger.addOutput(ExternalFileOutput("$dateStamp.log"))
            } catch (e: Exception) {
                AppUtils.logError("DMApp", "failed to add external file log output - $e")
            }
        }

        BTMessenger.TRACE = true
        BTDeviceUtils.Logging.logPackets = true

        FirebaseApp.getInstance()

        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Remote values are fetched from the server at most once per 3600 seconds, which is one
        // hour. Calls inside that window use cached values.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600L)
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        // Local XML defaults apply until a fetch is activated. The completion of fetchAndActivate
        // is handled by RemoteConfigCompleteListener.
        remoteConfig.setDefaultsAsync(R.xml.fb_rc_defaults)
        remoteConfig.fetchAndActivate().addOnCompleteListener(RemoteConfigCompleteListener)

        SeldariaPlugins.firmwareUpdateServiceUrlProvider = FirmwareUpdateUrlProvider

        SeldariaPlugins.VoiceConfig.captureBufferDurationMillis = 210

        AppUtils.logger = AppLogger

        // Realm must be initialised and given its default configuration before
        // RealmDMDataRepository below opens it. Schema version 14 pairs with RealmSchemaMigration
        // for stores created under older versions.
        Realm.init(this)
        RealmLog.add(RealmLogBridge())
        RealmLog.setLevel(if (BuildConfig.REALM_TRACE) LogLevel.DEBUG else LogLevel.INFO)

        Realm.setDefaultConfiguration(
            RealmConfiguration.Builder()
                .schemaVersion(14)
                .migration(RealmSchemaMigration())
                .build()
        )

        val dataRepository = RealmDMDataRepository()

        val ccInsertStartTime = System.currentTimeMillis()
        val groups = dataRepository.realm.groups
            .equalTo("isChannelCodeGroup", true)
            .findAll()
        // Any group count other than 273, whether higher or lower, runs CcGroupInserter inside one
        // write transaction. An exact match skips the inserter, and either way the check time is
        // logged.
        if (groups.size != 273) {
            AppUtils.logDebug("RealmDMDataRepository", "existing CC group count doesn't match expected count of ${273}, verifying...")
            dataRepository.realm.executeTransaction(CcGroupInserter(dataRepository))
        } else {
            AppUtils.logDebug("RealmDMDataRepository", "existing CC group count matches expected count of ${273}")
        }
        val ccInsertDuration = System.currentTimeMillis() - ccInsertStartTime
        AppUtils.logInfo("DMApp", "CC groups check took $ccInsertDuration ms")

        val versionUpdateMessageCleanupStartTime = System.currentTimeMillis()
        // Runs on every launch, unconditionally, inside its own write transaction, and its
        // duration is logged.
        dataRepository.realm.executeTransaction(SendingReceivingFailer.INSTANCE)
        val versionUpdateMessageCleanupDuration = System.currentTimeMillis() - versionUpdateMessageCleanupStartTime
        AppUtils.logInfo("DMApp", "message cleanup took $versionUpdateMessageCleanupDuration ms")

        // The repository is released once both transactions finish. The upgrade path below opens a
        // separate one.
        dataRepository.dispose()

        // init Mapbox
        Mapbox.getInstance(this, getString(R.string.mapbox_api_token))

        // check preferences
        AppUtils.logInfo("DMApp", "checking preferences defaults...")

        val preferences = AndroidDMPreferences(this)

        // The stored version must be read here, before it is overwritten with the current version
        // further down.
        val oldVersion = AppVersion.parse(preferences.getString("prefs_key_app_version", ""))
        val currentVersion = AppVersion.parse("5.1.0")

        // Old voice messages are deleted only when the stored major version is 4 and the current
        // one is 5. For example, going from 4.x to 5.1.0 runs VoiceMessageCleaner, while a launch
        // from 5.0.x does not.
        if (oldVersion.major == 4 && currentVersion.major == 5) {
            AppUtils.logWarning("DMApp", "upgrading from v4.x.x to 5.x.x, removing old voice messages")
            val dataRepositoryUpgrade5 = RealmDMDataRepository()
            val v5VoiceMessageDeleteStartTime = System.currentTimeMillis()
            dataRepositoryUpgrade5.realm.executeTransaction(VoiceMessageCleaner.INSTANCE)
            AppUtils.logInfo("DMApp", "deleted voice messages in ${System.currentTimeMillis() - v5VoiceMessageDeleteStartTime} ms")
            dataRepositoryUpgrade5.dispose()
        }

        // Written after the comparison, so the next launch sees 5.1.0 and the voice-message
        // cleanup does not run again.
        preferences.putString("prefs_key_app_version", "5.1.0")

        if ("production".contains("develop")) {
            preferences.cloudUrl = getString(R.string.url_sc_test) // force test url
        } else {
            // The production URL is restored when the stored URL is empty or lacks "http". Any
            // other stored value is kept.
            if (preferences.cloudUrl.isEmpty() || !preferences.cloudUrl.contains("http")) {
                preferences.cloudUrl = getString(R.string.url_sc_prod)
            }
        }

        // Each block below seeds defaults only when its key is absent, so choices already saved
        // survive restarts. Related keys are written together: a missing groups mode also resets
        // the channel and code selections to 0.
        if (!preferences.containsKey("prefs_key_groups_mode")) {
            preferences.putString("prefs_key_groups_mode", GroupsMode.CHANNELS_AND_CODES.name)
            preferences.channelSelection = 0
            preferences.putInt("com.pridanex.directmode.domain.data.preferences.codeSelection", 0)
        }

        if (!preferences.containsKey("prefs_key_dm_power")) {
            preferences.putString("prefs_key_dm_power", UpdatePriority.MEDIUM.name)
        }

        if (!preferences.containsKey("prefs_key_location_accuracy_mode")) {
            preferences.putString("prefs_key_location_accuracy_mode", LocationPriority.LOW_POWER.name)
        }

        // When the enabling key is missing, the timer and confirmation keys are overwritten with
        // defaults even if they already exist.
        if (!preferences.containsKey("prefs_key_emerg_enable")) {
            preferences.putBoolean("prefs_key_emerg_enable", false)
            preferences.putString("prefs_key_emerg_btn_timer", SyncInterval.THREE_SEC.name)
            preferences.putBoolean("prefs_emerg_confirmation", true)
        }

        if (!preferences.containsKey("prefs_key_csm_enable")) {
            preferences.putBoolean("prefs_key_csm_enable", false)
        }

        if (!preferences.containsKey("prefs_key_csm_model")) {
            preferences.putString("prefs_key_csm_model", CodeSetType.STONE_MTN_PHOENIX.name)
        }

        if (!preferences.containsKey("prefs_key_knifeswitch")) {
            preferences.putBoolean("prefs_key_knifeswitch", false)
            preferences.putBoolean("prefs_key_lock_ap_mode", false)
            preferences.putBoolean("prefs_key_lock_wifi", false)
        }

        if (!preferences.containsKey("com.pridanex.directmode.domain.data.preferences.dontShowDiscInfo")) {
            preferences.putBoolean("com.pridanex.directmode.domain.data.preferences.dontShowDiscInfo", false)
        }

        val alarmTimerMode = preferences.getString("prefs_key_emerg_btn_timer")
        // The stored name is mapped back to the enum. A missing or unknown name falls back to
        // THREE_SEC.
        val alarmTimer = SyncInterval.values().firstOrNull { it.name == alarmTimerMode }
            ?: SyncInterval.THREE_SEC

        val dmPowerMode = preferences.getString("prefs_key_dm_power")
        // An unmatched name falls back to LOW, while the seeded default above is MEDIUM. So only a
        // missing or unknown stored value yields LOW.
        val dmPower = UpdatePriority.values().firstOrNull { it.name == dmPowerMode }
            ?: UpdatePriority.LOW

        // trimMargin removes everything up to each "|". Lines written as "| " keep one leading
        // space, which indents the alarm and lock settings under their parent entries.
        AppUtils.logInfo("DMApp", """preferences:
            |version:             ${preferences.getString("prefs_key_app_version", "")}
            |cloud URL:           ${preferences.cloudUrl}
            |groups mode:         ${preferences.groupsMode}
            |location mode:       ${preferences.locationAccuracyMode}
            |emergency messaging: ${preferences.getBoolean("prefs_key_emerg_enable")}
            | alarm timer:          $alarmTimer
            | alarm confirm:        ${preferences.isAlarmConfirmationEnabled}
            |dm power level:      $dmPower
            |csm enabled:         ${preferences.getBoolean("prefs_key_csm_enable", false)}
            |knifeswitch:         ${preferences.isKnifeswitchEnabled}
            | lock ap mode on:      ${preferences.getBoolean("prefs_key_lock_ap_mode")}
            | lock wifi off:        ${preferences.getBoolean("prefs_key_lock_wifi")}
            |dont show disc info: ${preferences.getBoolean("com.pridanex.directmode.domain.data.preferences.dontShowDiscInfo", false)}
          """.trimMargin("|"))

        // Released only after the summary log has finished reading from it.
        preferences.dispose()

        // Sentrify is enabled only for the first two detected phone models
        val modelOrdinal = PridanexPhoneManager.detectModel().ordinal
        // Service 8 is cast to SPCCSentrifyManager and enabled for this package with three flags
        // all set to true.
        if (modelOrdinal == 0 || modelOrdinal == 1) {
            (SPCCServiceProvider.get(this).getSpccService(8) as SPCCSentrifyManager)
                .enable("com.pridanex.directmode", true, true, true)
        }
    }

    /**
     * Serves as the initializer for the lazy delegate above. Each invoke builds a new observer,
     * and lazy calls it once.
     */
    private object DMAppLifecycleObserverFactory : () -> AppLifecycleObserver {
        override fun invoke() = AppLifecycleObserver()
    }
}
