package com.pridanex.directmode

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.contacts.sync.RealmDMDataRepository
import app.directmode.core.data.util.ext.groups
import app.preferences.android.AndroidDMPreferences
import com.britetia.registerPhoneServices
import com.pridanex.directmode.frameworks.android.service.AndroidDMService
import n.a.a.i.c.account.UserAccount
import n.a.a.i.c.contact.Contact2
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The README's start command (scripts/start.sh runs it by name; it is not one of the tests): Robolectric creates
 * DMApp from the manifest and runs its onCreate; then, as the next start on an XP8, the phone's services and its
 * radio are registered before DMApp.onCreate runs again and uses them. Then the launcher activity that the manifest names
 * (MAIN/LAUNCHER) is created as Android starts it, and what it shows and starts is reported: first with no account, then
 * with an account and the permissions granted. Prints the log and writes it to target/start.log.
 */
@RunWith(RobolectricTestRunner::class)
class StartRun {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as DMApp
        val out = StringBuilder("== start 1: DMApp created from the manifest (model ${android.os.Build.MODEL})\n")
        fun takeLog() = ShadowLog.getLogs().distinct().forEach { out.append("${it.tag}: ${it.msg}\n") }.also { ShadowLog.clear() }
        takeLog()

        ShadowBuild.setModel("XP8800")
        val phone = registerPhoneServices(app)
        out.append("== start 2: model XP8800, phone services and radio registered\n")
        app.onCreate()
        takeLog()

        val repo = RealmDMDataRepository()
        out.append("== CC groups stored: ${repo.realm.groups.equalTo("isChannelCodeGroup", true).count()}\n")
        out.append("== Sentrify privileges recorded by the SPCC service: ${phone.spcc.privileges}\n")
        repo.dispose()

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(launch, 0).firstOrNull()?.activityInfo?.name
        out.append("== launcher activity named by the manifest: $launcher\n")
        val launcherClass = launcher?.let { runCatching { Class.forName(it) }.getOrNull() }
        if (launcherClass == null) {
            out.append("== $launcher is not in the build (scripts/left-out.txt)\n")
        } else {
            @Suppress("UNCHECKED_CAST")
            fun startLauncher(title: String, host: ServiceController<AndroidDMService>? = null) {
                out.append("== $title\n")
                val activity = Robolectric.buildActivity(launcherClass as Class<Activity>, launch).setup().get()
                val shadow = shadowOf(activity)
                shadow.nextStartedService?.let { started ->
                    if (host == null) return@let out.append("== started service ${started.component?.className}\n")
                    host.withIntent(started).startCommand(0, 1)
                    runCatching { host.get().observeAvailable().filter { it }.timeout(20, TimeUnit.SECONDS).blockingFirst() }
                    out.append("== started service ${started.component?.className}, bound: ${shadowOf(app).boundServiceConnections.isNotEmpty()}\n")
                }
                fun find(view: View): DrawerLayout? = view as? DrawerLayout
                    ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
                find(activity.window.decorView)?.openDrawer(GravityCompat.START, false)
                shadowOf(Looper.getMainLooper()).idle()
                takeLog()
                out.append("== screen: ${activity.title} (drawer open)\n")
                fun texts(view: View): List<String> = when {
                    view.visibility != View.VISIBLE -> emptyList()
                    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
                    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
                    else -> emptyList()
                }
                texts(activity.window.decorView).forEach { out.append("   shows: $it\n") }
                shadow.nextStartedActivityForResult?.let {
                    out.append("== started ${it.intent.component?.className} for result (request code ${it.requestCode})\n")
                }
                shadow.lastRequestedPermission?.let {
                    out.append("== asked for ${it.requestedPermissions.joinToString()} (request code ${it.requestCode})\n")
                }
            }
            startLauncher("first start: no account")

            // what provisioning or account setup stores, and the permissions the user grants
            val prefs = AndroidDMPreferences(app)
            prefs.putBoolean("com.pridanex.directmode.domain.data.preferences.authenticated", true)
            prefs.putBoolean("com.pridanex.directmode.domain.data.preferences.accountSetupCompleted", true)
            RealmDMDataRepository().apply {
                saveAccount(UserAccount("Ann Lee", "+15551234567"))
                addContacts(listOf(Contact2("Ann Lee", "+15551234567", false, 0, false, null, 60), Contact2("Bob", "+202", false, 0, false, 202, 0)))
                dispose()
            }
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
            // the host's part of binding the DM service: it creates the service and hands its binder to the binding
            val serviceIntent = Intent(app, AndroidDMService::class.java)
            val host = Robolectric.buildService(AndroidDMService::class.java, serviceIntent).create()
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AndroidDMService::class.java), host.get().onBind(serviceIntent))
            startLauncher("next start: an account (Ann Lee, contact Bob) and the permissions granted", host)
            host.destroy()
        }
        File("target/start.log").writeText(out.toString())
        print(out)
        println("(written to target/start.log)")
    }
}
