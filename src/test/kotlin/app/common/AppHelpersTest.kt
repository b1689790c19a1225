package app.common

import android.util.Log
import app.groups.Group2
import app.network.InternetAccessLogger
import com.pridanex.directmode.presentation.groups.standard.config.HasGroupWithIdPredicate
import com.seldaria.logs.LogcatOutput
import com.seldaria.util.log.Logger
import common.ext.core.helpers.ChoiceUtils
import dm.app.core.AppLogger
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppHelpersTest {

    @Before @After // the app's start installs its logger and outputs
    fun tearDown() {
        AppUtils.logger = null
        Logger.removeAllOutputs()
    }

    @Test
    fun appLogCallsReachTheInstalledLoggerOnly() {
        Logger.addOutput(LogcatOutput(true))
        InternetAccessLogger.INSTANCE.accept(false)
        AppUtils.logger = AppLogger
        InternetAccessLogger.INSTANCE.accept(true)
        AppUtils.logError("App", IllegalStateException("boom")) { "failed" }

        assertEquals(listOf("internet access AVAILABLE"), ShadowLog.getLogsForTag("AndroidDMNetworkManager").map { it.msg })
        val errors = ShadowLog.getLogsForTag("App")
        assertEquals(Log.ERROR, errors.single().type)
        assertTrue(errors.single().msg.startsWith("failed\n") && errors.single().msg.contains("IllegalStateException: boom"))
    }

    @Test
    fun groupIdTextMatchesTheGroupAndParsesBackToItsId() {
        // the duplicate check compares this text with the id field; creation parses the field as
        // (int) Long.parseLong(text)
        for (id in intArrayOf(0, 6663, Int.MAX_VALUE, -1, Int.MIN_VALUE)) {
            val text = ChoiceUtils.formatGroupId(id)
            assertTrue(HasGroupWithIdPredicate(text).invoke(Group2(id, "g")))
            assertEquals(id, text.toLong().toInt())
        }
        assertEquals("4294967295", ChoiceUtils.formatGroupId(-1))
        assertFalse(HasGroupWithIdPredicate("-1").invoke(Group2(-1, "g")))
    }

    @Test
    fun phoneNumbers() {
        assertTrue(ChoiceUtils.isValidPhoneNumber("+1 555-0100".replace(" ", "")))
        assertTrue(ChoiceUtils.isValidPhoneNumber("5550100"))
        assertFalse(ChoiceUtils.isValidPhoneNumber(""))
        assertFalse(ChoiceUtils.isValidPhoneNumber("call me"))
    }
}
