package app.service.auth

import app.crypto.AesEncryptor
import auth.request.DMAuthRequest
import com.google.gson.Gson
import com.pridanex.directmode.domain.network.auth.model.response.DMAuthEncryptResponse
import com.pridanex.directmode.domain.network.auth.model.response.DMAuthResponse
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the cloud provisioning server (not part of the product): a small HTTP server on
 * this machine that answers [ProvisioningApi]: GET /api/dm/provisioning/{data}, where data is the
 * URL-encoded, encrypted JSON of a [DMAuthRequest]. It decrypts the request, looks up the
 * provisioning held for the request's IMEI and answers a [DMAuthEncryptResponse] holding the
 * encrypted JSON of that [DMAuthResponse]. A request it can't read answers 400, an IMEI it holds
 * nothing for 404. Its cipher is the app's own ([AesEncryptor], whose key the app hides) unless
 * the one who starts it hands in another.
 */
class ProvisioningServer(
    private val encrypt: (String) -> String = AesEncryptor::encrypt,
    private val decrypt: (String) -> String = AesEncryptor::decrypt,
    port: Int = 0
) {

    private val devices = ConcurrentHashMap<String, DMAuthResponse>()
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext("/api/dm/provisioning/") { handle(it) }
    }

    /** The requests read so far, oldest first. */
    val requests: MutableList<DMAuthRequest> = CopyOnWriteArrayList()

    /** Base URL for the app's cloud URL preference. */
    val url: String get() = "http://localhost:${server.address.port}/"

    /** Answers [response] to the device with [imei]. */
    fun provision(imei: String, response: DMAuthResponse) {
        devices[imei] = response
    }

    fun start(): ProvisioningServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val data = it.requestURI.path.removePrefix("/api/dm/provisioning/")
            val request = try {
                gson.fromJson(decrypt(URLDecoder.decode(data, "UTF-8")), DMAuthRequest::class.java)
            } catch (e: Exception) {
                null
            }
            if (request != null) requests.add(request)
            val response = request?.imei?.let { imei -> devices[imei] }
            when {
                it.requestMethod != "GET" -> respond(it, 405, "method not allowed")
                request == null -> respond(it, 400, "unreadable request")
                response == null -> respond(it, 404, "device not provisioned")
                else -> respond(it, 200, gson.toJson(DMAuthEncryptResponse().apply {
                    this.data = encrypt(gson.toJson(response))
                }))
            }
        }
    }

    private fun respond(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", if (code == 200) "application/json" else "text/plain")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
