package com.seldaria.core.firmware

import com.seldaria.core.device.controller.HardwareConnection
import com.seldaria.core.device.controller.emu.FwdlBootloader
import com.seldaria.core.device.controller.emu.SeldariaEmulator
import com.seldaria.core.device.controller.impl.BTDevice
import com.seldaria.core.device.model.Event
import com.seldaria.core.device.protocol.BHP
import com.seldaria.core.firmware.cloud.update.impl.CloudUpdateSource
import com.seldaria.core.firmware.cloud.update.model.UpdateCheckResult
import com.seldaria.core.firmware.fwdl.controller.FirmwareUploader
import com.seldaria.core.firmware.fwdl.controller.impl.BTFirmwareUploader
import com.seldaria.core.firmware.fwdl.protocol.Command
import com.seldaria.core.firmware.fwdl.protocol.FwdlPacket
import com.seldaria.core.firmware.fwdl.protocol.StreamParser
import com.seldaria.core.firmware.model.FirmwareInfo
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class FirmwareRulesTest {

    private fun info(maj: Int, min: Int, rev: Int) = FirmwareInfo("MK2", maj, min, rev, "$maj.$min.$rev")

    /** Records the FWDL frames the device writes; drops the first [drop] of them. */
    private class Wire(private val to: HardwareConnection, private var drop: Int) : HardwareConnection by to {
        val frames = mutableListOf<FwdlPacket>()
        private val parser = StreamParser().also { p -> p.observable.subscribe { frames.add(it) } }

        @Synchronized
        override fun write(data: ByteArray) {
            val packet = BHP.Packet.fromBuffer(data)
            if (packet?.event == Event.FWDL_DATA) {
                parser.parse(packet.payload)
                if (drop-- > 0) return
            }
            to.write(data)
        }
    }

    private val bootloader = FwdlBootloader(SeldariaEmulator(connected = true), maxWriteSize = 128)

    // Job 3: an uploader with a source of the caller's; the run's frames are returned
    private fun upload(image: ByteArray, drop: Int = 0): List<FwdlPacket> {
        val wire = Wire(bootloader, drop)
        val device = BTDevice(wire)
        val uploader = BTFirmwareUploader(device)
        val done = CountDownLatch(1)
        uploader.setUpdateSource(CloudUpdateSource(Buffer().write(image), info(2, 0, 0)))
        uploader.setListener(object : FirmwareUploader.Listener {
            override fun onError(message: String) = throw AssertionError(message)
            override fun onStateChanged(state: FirmwareUploader.State) {}
            override fun onProgressUpdate(progress: Int) {}
            override fun onComplete() = done.countDown()
        })
        uploader.startUpdate(false)
        assertTrue(done.await(20, TimeUnit.SECONDS))
        uploader.dispose()
        device.disconnect()
        assertArrayEquals(image, bootloader.image)
        return wire.frames.toList()
    }

    @Test
    fun writesAreChunkedToTheStartReplysSizeWithChecksums() {
        val image = Random(3).nextBytes(300)
        val frames = upload(image)

        val writes = frames.filter { it.type() == Command.WRITE.id }.map { it.payload() }
        assertEquals(listOf(0, 128, 256), writes.map { (it[0].toInt() and 0xFF) or ((it[1].toInt() and 0xFF) shl 8) })
        assertEquals(listOf(128, 128, 44), writes.map { it.size - 5 })
        for (w in writes) {
            assertEquals(w.drop(5).sumOf { it.toInt() and 0xFF } % 256, w[4].toInt() and 0xFF)
        }
        val verify = frames.single { it.type() == Command.VERIFY.id }.payload()
        val sum = image.sumOf { it.toInt() and 0xFF } and 0xFFFF
        assertArrayEquals(byteArrayOf(44, 1, 0, 0, sum.toByte(), (sum shr 8).toByte()), verify)
    }

    @Test
    fun aRequestThatGetsNoReplyIsResent() {
        val frames = upload(Random(4).nextBytes(50), drop = 1)

        assertEquals(Command.VERSION.id, frames[0].type())
        assertArrayEquals(frames[0].array(), frames[1].array())
        assertEquals(Command.START.id, frames[2].type())
    }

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

    @Test
    fun aHeaderWithALengthUnderSevenIsDroppedAndTheNextFrameParsed() {
        val frames = mutableListOf<FwdlPacket>()
        val parser = StreamParser().also { p -> p.observable.subscribe { frames.add(it) } }
        parser.parse(byteArrayOf(0xA5.toByte(), 0xA5.toByte(), 3, 0) + FwdlPacket.command(Command.VERSION).build().array())
        assertEquals(listOf(Command.VERSION.id), frames.map { it.type() })
    }
}
