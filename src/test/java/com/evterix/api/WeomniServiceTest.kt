/*
 * Runs WeomniService against a MockWebServer that plays scripted answers, then checks each request
 * the service sent and how it read each answer. Each test queues responses with answer, makes its
 * calls, then pulls the recorded requests with expect in the order they were sent, so the order of
 * answer calls must match the order of requests. The shared RefreshTokenData supplies the tokens
 * and also receives refreshed ones, so tests read it back to see what the interceptor wrote. The
 * last tests cover the interceptor rules: a token refresh with one retry, 503 when the server is
 * unreachable, a local 401 without token data, and masked logging.
 */
package com.evterix.api

import com.evterix.api.request.CreateWalletRequest
import com.evterix.api.request.RefreshTokenRequest
import com.evterix.api.request.TmnCashBackRequest
import com.evterix.api.request.TmnConnectConfirmRequest
import com.evterix.api.request.TmnConnectRequest
import com.evterix.api.request.TmnTopUpRequest
import com.evterix.api.retrofit.WeomniInterceptor
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.util.logging.Logger
import java.util.logging.SimpleFormatter
import java.util.logging.StreamHandler
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

/**
 * The unit is seconds, JUnit's default. takeRequest waits for a request with no limit, so a call
 * that never reaches the server fails the test here instead of hanging.
 */
@Timeout(10)
class WeomniServiceTest {
    /**
     * The server is started in the initializer. With JUnit's default of one instance per test
     * method, each test gets its own server and queue, and stop closes them.
     */
    private val server = MockWebServer().apply { start() }
    /**
     * The interceptor reads this mutable holder for the x-api-key header and the refresh token. A
     * refresh writes the new tokens into it, which refreshesTokenAndRetriesOnceOn401And500 checks.
     */
    private val data = RefreshTokenData("access", "refresh", "p1", "code")
    private val service = WeomniServiceFactory(server.url("/").toString()).creator(data)
    private val wallets = "/wallet/api/projects/p1/sdk/wallets"

    @AfterEach
    fun stop() = server.close()

    /**
     * Queues one response. The server hands queued responses out in order, one per incoming
     * request.
     */
    private fun answer(body: String, code: Int = 200) = server.enqueue(MockResponse(code = code, body = body))

    /** Takes the next request and checks its method, path, JSON body and `x-api-key`. */
    private fun expect(method: String, path: String, body: String = "", token: String? = "access"): RecordedRequest =
        server.takeRequest().apply {
            // Method and path are joined in one string, so a mismatch reports both.
            assertEquals("$method $path", "${this.method} ${url.encodedPath}")
            // A request without a body reads as "", the default, so GET checks pass without a body
            // argument.
            assertEquals(body, this.body?.utf8().orEmpty())
            // Passing null asserts that the header is absent, as it is for the refresh-token call.
            assertEquals(token, headers["x-api-key"])
        }

    // The calls of WeomniService.

    @Test
    fun listsWallets() = runBlocking {
        answer("""[{"id":1,"name":"A"},{"id":2,"name":"B"}]""")
        val list = service.getListWallet("p1").body()!!
        expect("GET", wallets)
        assertEquals(listOf(1L to "A", 2L to "B"), list.map { it.id to it.name })
    }

    @Test
    fun createsWallet() = runBlocking {
        answer("""{"id":3,"name":"Main","token":{"code":"t3"}}""")
        val wallet = service.createNewWallet(CreateWalletRequest("Main"), "p1").body()!!
        expect("POST", wallets, """{"name":"Main"}""")
        assertEquals(Triple(3L, "Main", "t3"), Triple(wallet.id, wallet.name, wallet.token.code))
    }

    @Test
    fun linksTmnWallet() = runBlocking {
        answer("""{"otpRef":"R1","authCode":"A1"}""")
        // Both answers are queued before either call. The first goes to tmnConnect and the second
        // to the confirm call.
        answer("""{"id":3,"tmnWalletNumber":"0812345678"}""")
        val otp = service.tmnConnect(TmnConnectRequest("0812345678"), "p1", 3).body()!!
        // otpRef and authCode come from the first answer, so the body checked below proves they
        // are passed through unchanged.
        val confirm = TmnConnectConfirmRequest("0812345678", "123456", otp.otpRef, otp.authCode)
        val wallet = service.tmnConnectConfirm(confirm, "p1", 3).body()!!
        expect("POST", "$wallets/3/tmn-connect", """{"mobile":"0812345678"}""")
        expect("POST", "$wallets/3/tmn-connect/confirm",
            """{"mobile":"0812345678","otpCode":"123456","otpRef":"R1","authCode":"A1"}""")
        assertEquals("0812345678", wallet.tmnWalletNumber)
    }

    @Test
    fun topsUp() = runBlocking {
        answer("""{"id":7,"balance":100.0,"txDate":"2026-12-01T10:00:00Z","wallet":{"id":3,"balance":100.0}}""")
        val tx = service.tmnTopUp(TmnTopUpRequest(100.0), "p1", 3).body()!!
        expect("POST", "$wallets/3/tmn-topup", """{"amount":100.0}""")
        // Comparing Instants checks that the ISO timestamp was parsed to the exact moment,
        // whatever the JVM time zone.
        assertEquals(Instant.parse("2026-12-01T10:00:00Z"), tx.txDate.toInstant())
        assertEquals(3L to 100.0, tx.wallet.id to tx.wallet.balance)
    }

    @Test
    fun cashesBack() = runBlocking {
        answer("""{"id":8,"action":"CASHBACK","balance":69.5}""")
        val tx = service.tmnCashBack(TmnCashBackRequest(30.5), "p1", 3).body()!!
        expect("POST", "$wallets/3/tmn-cashback", """{"amount":30.5}""")
        assertEquals("CASHBACK" to 69.5, tx.action to tx.balance)
    }

    @Test
    fun readsBalance() = runBlocking {
        answer("""{"amount":69.5}""")
        val balance = service.tmnBalance("p1", 3).body()!!
        expect("GET", "$wallets/3/tmn-balance")
        assertEquals(69.5, balance.amount)
    }

    @Test
    fun readsHistoryPage() = runBlocking {
        answer("""[{"id":8,"action":"CASHBACK"},{"id":7,"action":"TOPUP"}]""")
        val page = service.histories("p1", 3, "txDate,desc", 1, 2).body()!!
        // The three query arguments become sort, page and size in that order. url.query is
        // decoded, so the comma appears as is.
        assertEquals("sort=txDate,desc&page=1&size=2", expect("GET", "$wallets/3/histories").url.query)
        assertEquals(listOf(8L, 7L), page.map { it.id })
    }

    @Test
    fun refreshesToken() = runBlocking {
        answer("""{"accessToken":"a2","refreshToken":"r2"}""")
        val tokens = service.refreshToken(RefreshTokenRequest("refresh"), "p1").body()!!
        expect("POST", "/wallet/api/projects/p1/sdk/refresh-token", """{"refreshToken":"refresh"}""")
        assertEquals("a2" to "r2", tokens.accessToken to tokens.refreshToken)
    }

    // The rules of WeomniInterceptor and LoggerInterceptor that every call rests on.

    @Test
    fun refreshesTokenAndRetriesOnceOn401And500() = runBlocking {
        // Each code runs the same scenario: a failing answer, then the refresh answer, then the
        // answer to the retried call.
        for (code in listOf(401, 500)) {
            // These are read before the call, because the refresh overwrites both fields of data.
            val (access, refresh) = data.accessToken to data.refreshToken
            answer("", code)
            answer("""{"accessToken":"a$code","refreshToken":"r$code"}""")
            answer("[]")
            assertTrue(service.getListWallet("p1").isSuccessful)
            expect("GET", wallets, token = access)
            // The refresh request goes out with the old refresh token and no x-api-key header.
            expect("POST", "/wallet/api/projects/p1/sdk/refresh-token", """{"refreshToken":"$refresh"}""", null)
            // The retry carries the fresh access token, for example "a401" on the first pass.
            expect("GET", wallets, token = "a$code")
            // The second pass starts from a401 and r401, so it also checks that the stored tokens
            // are the ones reused.
            assertEquals("r$code", data.refreshToken)
        }
    }

    @Test
    fun givesThe401WhenRefreshFails() = runBlocking {
        // The first 401 answers the wallet call and the second answers the refresh. No third
        // response is queued, because no retry should follow.
        answer("", 401)
        answer("", 401)
        assertEquals(401, service.getListWallet("p1").code())
        // Two requests were made: the original and the refresh.
        assertEquals(2, server.requestCount)
        // A failed refresh leaves the stored tokens as they were.
        assertEquals("access", data.accessToken)
    }

    @Test
    fun answers503WhenServerUnreachable() = runBlocking {
        // The server is closed before any call, so the connection fails. The interceptor turns
        // that into a made-up 503 response rather than an exception.
        server.close()
        val response = service.getListWallet("p1")
        assertEquals(503 to "No internet connection", response.code() to response.errorBody()!!.string())
    }

    @Test
    fun answers401WithoutTokenData() {
        // A bare OkHttp client with only WeomniInterceptor, given no token data.
        val client = OkHttpClient.Builder().addInterceptor(WeomniInterceptor(null)).build()
        val response = client.newCall(Request.Builder().url(server.url(wallets)).build()).execute()
        assertEquals(401 to "Unauthorized", response.code to response.message)
        // Zero requests show that the 401 is produced locally, without reaching the server.
        assertEquals(0, server.requestCount)
    }

    @Test
    fun logsResponseBody() = runBlocking {
        val log = ByteArrayOutputStream()
        val handler = StreamHandler(log, SimpleFormatter())
        // The log output is caught by adding a handler to the java.util.logging logger named after
        // OkHttpClient, which the assertions below show receives these calls' lines.
        val logger = Logger.getLogger(OkHttpClient::class.java.name).apply { addHandler(handler) }
        answer("""[{"id":1,"name":"Logged"}]""")
        service.getListWallet("p1")
        answer("""{"accessToken":"a2","refreshToken":"r2"}""")
        service.refreshToken(RefreshTokenRequest("refresh"), "p1")
        // StreamHandler buffers its output, so it is flushed before reading. The handler is then
        // removed from the JVM-wide logger so it collects nothing from later tests.
        handler.flush()
        logger.removeHandler(handler)
        val text = log.toString()
        assertTrue(text.contains("""[{"id":1,"name":"Logged"}]"""))
        // The access token and the refresh tokens, sent and received, are masked.
        assertTrue(text.contains("x-api-key: ██") && text.contains("""{"refreshToken":"██"}"""))
        // The tokens in the refresh answer are masked as well, not only those in the request.
        assertTrue(text.contains("""{"accessToken":"██","refreshToken":"██"}"""))
    }
}
