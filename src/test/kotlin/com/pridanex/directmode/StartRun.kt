package com.pridanex.directmode

import app.contacts.sync.RealmDMDataRepository
import app.directmode.core.data.util.ext.groups
import com.britetia.registerPhoneServices
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * The README's start command (scripts/start.sh runs it by name; it is not one of the tests): Robolectric creates
 * DMApp from the manifest and runs its onCreate; then, as the next start on an XP8, the phone's services and its
 * radio are registered before DMApp.onCreate runs again and uses them. Prints the log and writes it to target/start.log.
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
        File("target/start.log").writeText(out.toString())
        print(out)
        println("(written to target/start.log)")
    }
}
