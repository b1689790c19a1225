package com.seldaria.core.firmware.cloud.service

import com.google.gson.Gson
import com.seldaria.core.firmware.model.FirmwareInfo
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the firmware update server (not part of the product): a small HTTP server on this
 * machine that serves what [FirmwareApiService] asks for, from the images it holds:
 * GET updates/{mk1|mk2|bsom}/latest gives the latest [FirmwareInfo] as JSON,
 * GET updates/{mk1|mk2|bsom}/latest/download gives that image's bytes. A model it holds no image
 * for answers 404.
 */
class FirmwareUpdateServer(port: Int = 0) {

    private class Image(val info: FirmwareInfo, val bytes: ByteArray)

    private val images = ConcurrentHashMap<String, Image>()
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext("/updates/") { handle(it) }
    }

    /** Base URL to hand to [FirmwareApiService.Factory.create]. */
    val url: String get() = "http://localhost:${server.address.port}/"

    /** Makes [bytes] the latest image for [model] (MK1, MK2 or BSOM). */
    fun publish(model: String, info: FirmwareInfo, bytes: ByteArray) {
        images[model.lowercase()] = Image(info, bytes)
    }

    /** Makes the contents of [file] the latest image for [model]. */
    fun publish(model: String, info: FirmwareInfo, file: File) = publish(model, info, file.readBytes())

    fun start(): FirmwareUpdateServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val parts = it.requestURI.path.trim('/').split('/')
            val image = if (parts.size in 3..4 && parts[2] == "latest") images[parts[1]] else null
            when {
                it.requestMethod != "GET" -> respond(it, 405, "text/plain", "method not allowed".toByteArray())
                image == null || (parts.size == 4 && parts[3] != "download") ->
                    respond(it, 404, "text/plain", "no such image".toByteArray())
                parts.size == 3 -> respond(it, 200, "application/json", gson.toJson(image.info).toByteArray())
                else -> {
                    it.responseHeaders.add("Content-Disposition",
                            "attachment; filename=\"${parts[1]}-${image.info.versionString}.bin\"")
                    respond(it, 200, "application/octet-stream", image.bytes)
                }
            }
        }
    }

    private fun respond(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.write(body)
    }
}
