// A stand-in for the wallet API server, which can't be had here. It serves, on loopback, the paths
// that WeomniService and WeomniInterceptor call, and keeps the project's wallets in memory.
package stubs

import com.evterix.api.request.CreateWalletRequest
import com.evterix.api.request.RefreshTokenRequest
import com.evterix.api.request.TmnConnectConfirmRequest
import com.evterix.api.request.TmnConnectRequest
import com.evterix.api.request.TmnTopUpRequest
import com.evterix.api.response.TmnConnectResponse
import com.google.gson.Gson
import java.util.Date
import java.util.UUID
import kotlin.random.Random
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.HttpUrl

class WalletServerStub(private val projectId: String, private var refreshToken: String) : Dispatcher() {
    private data class Wallet(
        val id: Long, val name: String, val projectId: String, val token: Map<String, String>,
        var balance: Double = 0.0, var available: Double = 0.0, var tmnWalletNumber: String? = null
    )

    private data class Transaction(
        val id: Long, val projectId: String, val action: String, val balance: Double, val available: Double,
        val txDate: Date, val txRef: String, val txAmount: Double, val wallet: Wallet
    )

    private val gson = Gson()
    private var accessToken = uuid()
    private val wallets = linkedMapOf<Long, Wallet>()
    private val transactions = mutableListOf<Transaction>()
    private val challenges = mutableMapOf<Long, TmnConnectConfirmRequest>()

    /** The last one-time code "sent" to each mobile number, where the phone would hold it. */
    val sentCodes = mutableMapOf<String, String>()

    private val server = MockWebServer().also { it.dispatcher = this; it.start() }
    val url = server.url("/").toString()

    fun stop() = server.close()

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val segments = request.url.pathSegments
        val body = request.body?.utf8().orEmpty()
        if (segments.take(5) != listOf("wallet", "api", "projects", projectId, "sdk")) return reply(404, "Not found")
        val path = segments.drop(5)
        if (path == listOf("refresh-token")) return refresh(body)
        if (request.headers["x-api-key"] != accessToken) return reply(401, "Unauthorized")
        if (path == listOf("wallets")) return if (request.method == "GET") reply(200, wallets.values) else create(body)
        val wallet = wallets[path.getOrNull(1)?.toLongOrNull()] ?: return reply(404, "No such wallet")
        return when (path.drop(2).joinToString("/")) {
            "tmn-connect" -> connect(wallet, body)
            "tmn-connect/confirm" -> confirm(wallet, body)
            "tmn-topup" -> move(wallet, "TOPUP", body, 1)
            "tmn-cashback" -> move(wallet, "CASHBACK", body, -1)
            "tmn-balance" -> reply(200, mapOf("amount" to wallet.balance))
            "histories" -> histories(wallet, request.url)
            else -> reply(404, "Not found")
        }
    }

    private fun refresh(body: String): MockResponse {
        if (gson.fromJson(body, RefreshTokenRequest::class.java).refreshToken != refreshToken) {
            return reply(401, "Unauthorized")
        }
        accessToken = uuid()
        refreshToken = uuid()
        return reply(200, mapOf("accessToken" to accessToken, "refreshToken" to refreshToken, "projectId" to projectId))
    }

    private fun create(body: String): MockResponse {
        val name = gson.fromJson(body, CreateWalletRequest::class.java).name
        val wallet = Wallet(wallets.size + 1L, name, projectId, mapOf("code" to uuid(), "secret" to uuid()))
        wallets[wallet.id] = wallet
        return reply(200, wallet)
    }

    private fun connect(wallet: Wallet, body: String): MockResponse {
        val mobile = gson.fromJson(body, TmnConnectRequest::class.java).mobile
        val challenge = TmnConnectConfirmRequest(mobile, "%06d".format(Random.nextInt(1_000_000)), uuid(), uuid())
        challenges[wallet.id] = challenge
        sentCodes[mobile] = challenge.otpCode
        println("OTP ${challenge.otpCode} sent to $mobile")
        return reply(200, TmnConnectResponse(challenge.otpRef, challenge.authCode))
    }

    private fun confirm(wallet: Wallet, body: String): MockResponse {
        val answer = gson.fromJson(body, TmnConnectConfirmRequest::class.java)
        if (answer != challenges[wallet.id]) return reply(400, "OTP does not match")
        challenges.remove(wallet.id)
        wallet.tmnWalletNumber = answer.mobile
        return reply(200, wallet)
    }

    /** A top up (sign 1) or cash back (sign -1) of the body's amount on a linked wallet. */
    private fun move(wallet: Wallet, action: String, body: String, sign: Int): MockResponse {
        val amount = gson.fromJson(body, TmnTopUpRequest::class.java).amount
        if (wallet.tmnWalletNumber == null || amount <= 0 || wallet.balance + sign * amount < 0) {
            return reply(400, "$action refused")
        }
        wallet.balance += sign * amount
        wallet.available = wallet.balance
        val transaction = Transaction(
            transactions.size + 1L, projectId, action, wallet.balance, wallet.available, Date(), uuid(), amount,
            wallet.copy()
        )
        transactions += transaction
        return reply(200, transaction)
    }

    private fun histories(wallet: Wallet, url: HttpUrl): MockResponse {
        val size = url.queryParameter("size")!!.toInt()
        val oldestFirst = transactions.filter { it.wallet.id == wallet.id }.sortedWith(compareBy({ it.txDate }, { it.id }))
        val sorted = if (url.queryParameter("sort") == "txDate,desc") oldestFirst.reversed() else oldestFirst
        return reply(200, sorted.drop(url.queryParameter("page")!!.toInt() * size).take(size))
    }

    private fun reply(code: Int, body: Any) = MockResponse(code = code, body = gson.toJson(body))

    private fun uuid() = UUID.randomUUID().toString()
}
