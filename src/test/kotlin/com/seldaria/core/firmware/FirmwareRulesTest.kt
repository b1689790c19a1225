package com.seldaria.core.firmware

import com.seldaria.core.firmware.cloud.update.model.UpdateCheckResult
import com.seldaria.core.firmware.model.FirmwareInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FirmwareRulesTest {

    private fun info(maj: Int, min: Int, rev: Int) = FirmwareInfo("MK2", maj, min, rev, "$maj.$min.$rev")

    @Test
    fun versionComparisonGoesMajorMinorRevision() {
        assertTrue(info(2, 0, 0).newerThan(info(1, 9, 9)))
        assertTrue(info(1, 5, 0).newerThan(info(1, 4, 9)))
        assertTrue(info(1, 4, 3).newerThan(info(1, 4, 2)))
        assertFalse(info(1, 4, 2).newerThan(info(1, 4, 2)))
        assertFalse(info(1, 3, 9).newerThan(info(1, 4, 0)))
        assertTrue(UpdateCheckResult(info(1, 4, 0), info(1, 4, 1)).updateRequired)
        assertFalse(UpdateCheckResult(info(1, 4, 1), info(1, 4, 0)).updateRequired)
    }
}
