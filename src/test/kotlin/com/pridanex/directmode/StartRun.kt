package com.pridanex.directmode

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.contacts.sync.RealmDMDataRepository
import app.directmode.core.data.util.ext.groups
import com.britetia.registerPhoneServices
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * The README's start command (scripts/start.sh runs it by name; it is not one of the tests): Robolectric creates
 * DMApp from the manifest and runs its onCreate; then, as the next start on an XP8, the phone's services and its
 * radio are registered before DMApp.onCreate runs again and uses them. Then the launcher activity that the manifest names
 * (MAIN/LAUNCHER) is created as Android starts it, and what it shows and starts is reported. Prints the log and writes it
 * to target/start.log.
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
            val activity = Robolectric.buildActivity(launcherClass as Class<Activity>, launch).setup().get()
            takeLog()
            out.append("== screen: ${activity.title}\n")
            fun texts(view: View): List<String> = when {
                view.visibility != View.VISIBLE -> emptyList()
                view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
                view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
                else -> emptyList()
            }
            texts(activity.window.decorView).forEach { out.append("   shows: $it\n") }
            val shadow = shadowOf(activity)
            shadow.nextStartedActivityForResult?.let {
                out.append("== started ${it.intent.component?.className} for result (request code ${it.requestCode})\n")
            }
            shadow.nextStartedService?.let { out.append("== started service ${it.component?.className}\n") }
            shadow.lastRequestedPermission?.let {
                out.append("== asked for ${it.requestedPermissions.joinToString()} (request code ${it.requestCode})\n")
            }
        }
        File("target/start.log").writeText(out.toString())
        print(out)
        println("(written to target/start.log)")
    }
}
