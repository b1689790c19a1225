/*
 * Adapts a downloaded firmware body to FirmwareUpdateSource. The whole body is read into memory at
 * construction, and the version comes from the cloud FirmwareInfo. The uploader then reads the
 * bytes in order from an in-memory stream.
 */
package com.seldaria.core.firmware.cloud.update.impl

import com.seldaria.core.firmware.fwdl.controller.FirmwareUpdateSource
import com.seldaria.core.firmware.model.FirmwareInfo
import okio.BufferedSource
import java.io.ByteArrayInputStream
import java.io.IOException

class CloudUpdateSource(
    source: BufferedSource,
    private val info: FirmwareInfo
) : FirmwareUpdateSource {

    private val rawBytes: ByteArray = source.readByteArray()
    private val byteStream = ByteArrayInputStream(rawBytes)

    override fun getMajorVersion(): Int = info.majorVersion
    override fun getMinorVersion(): Int = info.minorVersion
    override fun getRevision(): Int = info.revision
    override fun getProgramSize(): Int = rawBytes.size

    override fun readData(buffer: ByteArray): Int = byteStream.read(buffer)
    /**
     * No mark is ever set, so reset returns to the first byte and the image can be read again from
     * the start.
     */
    override fun reset() = byteStream.reset()
    @Throws(IOException::class)
    override fun release() = byteStream.close()
    override fun toString(): String = "CloudUpdateSource(ver: ${info.versionString}, size: $programSize)"
}
