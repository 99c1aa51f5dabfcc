// Stand-in server for the app's backend (https://service.example/api/, ApiService) and its blog
// (https://blog-site.example/blog/wp-json/..., BlogApiService): one MockWebServer serving HTTPS on
// 127.0.0.1:443 with the certificate of stubs/keystore.p12, routing on the Host header. Runs and
// tests reach it with -Djdk.net.hosts.file=stubs/hosts and -Djavax.net.ssl.trustStore=
// stubs/truststore.p12 (password changeit), the app's URLs unchanged.
package io.brivolor.standin

import java.io.File
import java.io.InputStream
import java.net.InetAddress
import java.security.KeyPair
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer

/**
 * The stand-in's API for tests and the launcher. One state is kept across calls until [reset].
 */
object StandInServer {
    const val SERVICE_HOST = "service.example"
    const val BLOG_HOST = "blog-site.example"

    /** The MAX user who talks to the bot stand-in unless a caller names another. */
    const val DEFAULT_MAX_USER_ID = 100500L
    const val DEFAULT_FIRST_NAME = "Иван"

    private const val PORT = 443
    private const val STORE_PASSWORD = "changeit"

    private var server: MockWebServer? = null

    @Volatile
    private var backend = Backend()

    @Volatile
    private var blog = Blog()

    /** Starts serving on 127.0.0.1:443; a second call while running does nothing. */
    @Synchronized
    fun start() {
        if (server != null) return
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        server = MockWebServer().apply {
            dispatcher = HostDispatcher()
            useHttps(loadCertificates().sslSocketFactory(), false)
            start(InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1)), PORT)
        }
    }

    @Synchronized
    fun stop() {
        server?.shutdown()
        server = null
    }

    /** Forgets every user, session, channel, payment and review. */
    fun reset() {
        backend = Backend()
        blog = Blog()
    }

    /**
     * What the MAX bot answers to `start=<payload>` ("login" or "login_ref_<code>"): a one-time link
     * token for `https://service.example/auth-callback?token=…`. Also served at
     * `POST https://service.example/_standin/bot/start?payload=…[&max_user_id=…&first_name=…]`.
     */
    fun botLinkToken(
        payload: String = "login",
        maxUserId: Long = DEFAULT_MAX_USER_ID,
        firstName: String = DEFAULT_FIRST_NAME,
    ): String = backend.botLinkToken(payload, maxUserId, firstName)

    /**
     * Billing stand-in: `payments/check` answers unpaid for every order. Only test code may call
     * this to mark an order paid, which credits the payer's balance.
     */
    fun markPaid(orderId: String) = backend.markPaid(orderId)

    /**
     * Test code only: an operation the service books by itself (a processed post's charge, an
     * administrator's adjustment) in the balance history of the MAX user [maxUserId].
     */
    fun book(amount: Double, description: String, maxUserId: Long = DEFAULT_MAX_USER_ID) =
        backend.book(maxUserId, amount, description)

    /** Telegram stand-in: a topic created in a connected forum chat. */
    fun addTelegramTopic(channelId: Int, threadId: Int, name: String) =
        backend.channels.addTopic(channelId, threadId, name)

    /** Telegram ("tg") or MAX ("max") stand-in: refuses every post with [error] until [reset]. */
    fun messengerRefuses(platform: String, error: String) {
        backend.channels.messengerErrors[platform] = error
    }

    /** A visit of the channel's short link, counted in its stats. */
    fun visitShortLink(channelId: Int, visitorId: String) =
        backend.channels.visitShortLink(channelId, visitorId)

    private var whitelistSites: MockWebServer? = null

    /**
     * The sites of the connectivity probe's whitelist (stubs/hosts maps them to 127.0.0.2) answer
     * any request while [answering], as the open web would; otherwise nothing listens there.
     */
    @Synchronized
    fun whitelistSitesAnswer(answering: Boolean) {
        whitelistSites?.shutdown()
        whitelistSites = if (!answering) null else MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse()
            }
            useHttps(loadCertificates().sslSocketFactory(), false)
            start(InetAddress.getByAddress(byteArrayOf(127, 0, 0, 2)), PORT)
        }
    }

    private fun loadCertificates(): HandshakeCertificates {
        val store = KeyStore.getInstance("PKCS12")
        keyStoreStream().use { store.load(it, STORE_PASSWORD.toCharArray()) }
        val alias = store.aliases().toList().first(store::isKeyEntry)
        val key = store.getKey(alias, STORE_PASSWORD.toCharArray()) as PrivateKey
        val certificate = store.getCertificate(alias) as X509Certificate
        return HandshakeCertificates.Builder()
            .heldCertificate(HeldCertificate(KeyPair(certificate.publicKey, key), certificate))
            .build()
    }

    // The class path first, then stubs/keystore.p12 from the project root (the build's working dir).
    private fun keyStoreStream(): InputStream =
        StandInServer::class.java.getResourceAsStream("/keystore.p12")
            ?: listOf("stubs/keystore.p12", "keystore.p12").map(::File).firstOrNull { it.isFile }?.inputStream()
            ?: error("keystore.p12 not found on the class path nor under stubs/")

    private class HostDispatcher : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            val call = Call(request)
            // HTTP/2 carries the host as :authority.
            val host = (request.getHeader("Host") ?: request.getHeader(":authority"))?.substringBefore(':')
            val response = try {
                when (host) {
                    SERVICE_HOST -> backend.handle(call)
                    BLOG_HOST -> blog.handle(call)
                    else -> fail(404, "Unknown host $host")
                }
            } catch (e: ApiError) {
                errorResponse(e.code, e.detail)
            } catch (e: Exception) {
                e.printStackTrace()
                errorResponse(500, "Internal Server Error")
            }
            // A HEAD answer has the GET answer's status and no body.
            return if (call.method == "HEAD") response.setBody(Buffer()) else response
        }
    }
}

/** Runs the stand-in as its own process until it is killed. */
fun main() {
    StandInServer.start()
    Runtime.getRuntime().addShutdownHook(Thread(StandInServer::stop))
    println("Stand-in server on https://127.0.0.1:443 (${StandInServer.SERVICE_HOST}, ${StandInServer.BLOG_HOST})")
    Thread.currentThread().join()
}

/** A refusal answered as `{"detail": "..."}` with [code], as the app's apiCall reads it. */
internal class ApiError(val code: Int, val detail: String) : Exception(detail)

internal fun fail(code: Int, detail: String): Nothing = throw ApiError(code, detail)

internal fun jsonResponse(body: JsonElement, code: Int = 200): MockResponse = MockResponse()
    .setResponseCode(code)
    .setHeader("Content-Type", "application/json; charset=utf-8")
    .setBody(body.toString())

internal fun errorResponse(code: Int, detail: String): MockResponse =
    jsonResponse(buildJsonObject { put("detail", detail) }, code)

internal fun noContent(): MockResponse = MockResponse().setResponseCode(204)

internal fun htmlResponse(html: String): MockResponse = MockResponse()
    .setHeader("Content-Type", "text/html; charset=utf-8")
    .setBody(html)

internal fun bytesResponse(bytes: ByteArray, contentType: String): MockResponse = MockResponse()
    .setHeader("Content-Type", contentType)
    .setBody(Buffer().write(bytes))

/** One request as the handlers read it. */
internal class Call(val request: RecordedRequest) {
    val method: String = request.method ?: "GET"
    val url: HttpUrl = "https://stand-in${request.path ?: "/"}".toHttpUrl()
    val path: List<String> = url.pathSegments

    fun query(name: String): String? = url.queryParameter(name)

    fun intQuery(name: String, default: Int): Int =
        query(name)?.let { it.toIntOrNull() ?: fail(422, "Параметр $name должен быть целым числом") } ?: default

    val body: JsonObject by lazy {
        runCatching { Json.parseToJsonElement(request.body.clone().readUtf8()).jsonObject }
            .getOrElse { fail(422, "Ожидался JSON-объект") }
    }

    /** The multipart parts by field name. */
    val parts: Map<String, Part> by lazy {
        val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
            ?: fail(422, "Ожидались данные multipart/form-data")
        val reader = MultipartReader(request.body.clone(), boundary)
        buildMap {
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: continue
                val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                put(name, Part(fileName, part.headers["Content-Type"], part.body.readByteArray()))
            }
        }
    }

    class Part(val fileName: String?, val contentType: String?, val bytes: ByteArray)
}

internal fun JsonObject.string(key: String): String =
    (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content ?: fail(422, "Поле $key обязательно")

internal fun JsonObject.stringOrNull(key: String): String? =
    (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

internal fun JsonObject.double(key: String): Double =
    (this[key] as? JsonPrimitive)?.takeIf { !it.isString }?.doubleOrNull ?: fail(422, "Поле $key должно быть числом")

internal fun JsonObject.bool(key: String): Boolean =
    (this[key] as? JsonPrimitive)?.takeIf { !it.isString }?.booleanOrNull ?: fail(422, "Поле $key должно быть true или false")
