package com.seldaria.util.log

import android.util.Log
import com.seldaria.logs.LogcatOutput
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoggerTest {

    @Before @After // the app's start adds its own outputs
    fun tearDown() = Logger.removeAllOutputs()

    @Test
    fun messagesBelowAnOutputsLevelAreDropped() {
        Logger.addOutput(LogcatOutput(true).apply { logLevel = LogLevel.WARN })
        Logger.d("T", "debug %d", 1)
        Logger.w("T", "warn %d", 2)
        Logger.e("T", IllegalStateException("boom"), "error")

        val logs = ShadowLog.getLogsForTag("T")
        assertEquals(listOf(Log.WARN, Log.ERROR), logs.map { it.type })
        assertEquals("warn 2", logs[0].msg)
        assert(logs[1].msg.contains("IllegalStateException: boom"))
    }
}
