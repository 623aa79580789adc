/*
 * Runs the wallet library end to end against WalletServerStub: it creates a wallet, links a mobile
 * number by OTP, tops up, cashes back, reads the balance and history, and refreshes the token.
 * Each step prints its status and body. The stale access token makes the first call get a 401 from
 * the stub, so WeomniInterceptor refreshes and retries before the wallet is created. The OTP is
 * read from the stub's sentCodes in place of the phone. If a !! step fails it throws, and the
 * finally block still stops the stub.
 */
package com.evterix.api.example

import com.evterix.api.RefreshTokenData
import com.evterix.api.WeomniServiceFactory
import com.evterix.api.request.CreateWalletRequest
import com.evterix.api.request.RefreshTokenRequest
import com.evterix.api.request.TmnCashBackRequest
import com.evterix.api.request.TmnConnectConfirmRequest
import com.evterix.api.request.TmnConnectRequest
import com.evterix.api.request.TmnTopUpRequest
import kotlinx.coroutines.runBlocking
import retrofit2.Response
import stubs.WalletServerStub

/**
 * Runs every job of the library against the stand-in wallet server in stubs/.
 * Arguments, all optional: wallet name, mobile number, top-up amount, cash-back amount.
 */
fun main(args: Array<String>) = runBlocking<Unit> {
    val name = args.getOrElse(0) { "Main" }
    val mobile = args.getOrElse(1) { "0812345678" }
    // A non-numeric argument throws NumberFormatException. A missing one falls back to the
    // default.
    val topUp = args.getOrNull(2)?.toDouble() ?: 100.0
    val cashBack = args.getOrNull(3)?.toDouble() ?: 30.5
    val projectId = "example-project"
    // The stub's refresh token must match data.refreshToken below, or the interceptor's first
    // refresh is refused.
    val stub = WalletServerStub(projectId, "first-refresh-token")
    // A stale access token: the first call shows WeomniInterceptor refreshing it.
    val data = RefreshTokenData("stale-access-token", "first-refresh-token", projectId, "example-token-code")
    val service = WeomniServiceFactory(stub.url).creator(data)
    try {
        val wallet = show("create wallet", service.createNewWallet(CreateWalletRequest(name), projectId))!!
        show("list wallets", service.getListWallet(projectId))
        val otp = show("tmn-connect", service.tmnConnect(TmnConnectRequest(mobile), projectId, wallet.id))!!
        // getValue throws if the stub recorded no code for this mobile.
        val confirm = TmnConnectConfirmRequest(mobile, stub.sentCodes.getValue(mobile), otp.otpRef, otp.authCode)
        show("tmn-connect confirm", service.tmnConnectConfirm(confirm, projectId, wallet.id))
        show("top up", service.tmnTopUp(TmnTopUpRequest(topUp), projectId, wallet.id))
        show("cash back", service.tmnCashBack(TmnCashBackRequest(cashBack), projectId, wallet.id))
        show("balance", service.tmnBalance(projectId, wallet.id))
        show("history", service.histories(projectId, wallet.id, "txDate,desc", 0, 10))
        // By now data.refreshToken holds the token the interceptor received on the first call, so
        // this explicit refresh is accepted. The new pair is copied back into data for any later
        // call.
        show("refresh token", service.refreshToken(RefreshTokenRequest(data.refreshToken), projectId))?.let {
            data.accessToken = it.accessToken
            data.refreshToken = it.refreshToken
        }
    } finally {
        // Runs even when a !! or getValue throws, so the stub's server is always closed.
        stub.stop()
    }
}

private fun <T> show(job: String, response: Response<T>): T? {
    // Retrofit leaves body() null for non-2xx codes, so the error body is printed instead.
    // string() consumes it.
    println("$job: ${response.code()} ${response.body() ?: response.errorBody()?.string()}")
    // Returns null on failure, which makes the callers' !! stop the run.
    return response.body()
}
