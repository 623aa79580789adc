/*
 * Retrofit interface that declares suspend calls to wallet endpoints, all scoped by project id and
 * most also by wallet id. Each call returns a Retrofit Response wrapper, so a non-2xx status does
 * not throw. Callers must check isSuccessful and the body, while network failures still surface as
 * exceptions from the suspend call. Linking uses two steps: tmnConnect sends a mobile number, then
 * tmnConnectConfirm posts the mobile, OTP code, OTP reference and auth code.
 */
package com.evterix.api

import com.evterix.api.request.CreateWalletRequest
import com.evterix.api.request.RefreshTokenRequest
import com.evterix.api.request.TmnCashBackRequest
import com.evterix.api.request.TmnConnectConfirmRequest
import com.evterix.api.request.TmnConnectRequest
import com.evterix.api.request.TmnTopUpRequest
import com.evterix.api.response.HistoryResponse
import com.evterix.api.response.RefreshTokenResponse
import com.evterix.api.response.TmnBalanceResponse
import com.evterix.api.response.TmnCashBackResponse
import com.evterix.api.response.TmnConnectResponse
import com.evterix.api.response.TmnTopUpResponse
import com.evterix.api.response.WalletsResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface WeomniService {

    /**
     * Every path here starts with "/", so Retrofit resolves it from the host root and ignores any
     * path segment in the base URL.
     */
    @GET("/wallet/api/projects/{project_id}/sdk/wallets")
    suspend fun getListWallet(@Path("project_id") projectId: String): Response<List<WalletsResponse>>

    @POST("/wallet/api/projects/{project_id}/sdk/wallets/{wallet_id}/tmn-connect")
    suspend fun tmnConnect(
        @Body body: TmnConnectRequest,
        @Path("project_id") projectId: String,
        @Path("wallet_id") walletId: Long
    ): Response<TmnConnectResponse>

    /**
     * Unlike tmnConnect, the confirm step returns the wallet itself, parsed as a WalletsResponse.
     */
    @POST("/wallet/api/projects/{project_id}/sdk/wallets/{wallet_id}/tmn-connect/confirm")
    suspend fun tmnConnectConfirm(
        @Body body: TmnConnectConfirmRequest,
        @Path("project_id") projectId: String,
        @Path("wallet_id") walletId: Long
    ): Response<WalletsResponse>

    @POST("/wallet/api/projects/{project_id}/sdk/wallets/{wallet_id}/tmn-topup")
    suspend fun tmnTopUp(
        @Body body: TmnTopUpRequest, @Path("project_id") projectId: String,
        @Path("wallet_id") walletId: Long
    ): Response<TmnTopUpResponse>

    @POST("/wallet/api/projects/{project_id}/sdk/wallets/{wallet_id}/tmn-cashback")
    suspend fun tmnCashBack(
        @Body body: TmnCashBackRequest, @Path("project_id") projectId: String,
        @Path("wallet_id") walletId: Long
    ): Response<TmnCashBackResponse>

    @GET("/wallet/api/projects/{project_id}/sdk/wallets/{wallet_id}/tmn-balance")
    suspend fun tmnBalance(
        @Path("project_id") projectId: String,
        @Path("wallet_id") walletId: Long
    ): Response<TmnBalanceResponse>

    /**
     * All three query values are non-null, so each request always carries them; page 0 with size
     * 20 yields "?sort=…&page=0&size=20".
     */
    @GET("/wallet/api/projects/{project_id}/sdk/wallets/{wallet_id}/histories")
    suspend fun histories(
        @Path("project_id") projectId: String, @Path("wallet_id") walletId: Long,
        @Query("sort") sort: String, @Query("page") page: Int, @Query("size") size: Int
    ): Response<List<HistoryResponse>>

    /**
     * Only the project id sits in the path here; the body carries the refresh token.
     */
    @POST("/wallet/api/projects/{project_id}/sdk/refresh-token")
    suspend fun refreshToken(
        @Body body: RefreshTokenRequest,
        @Path("project_id") projectId: String
    ): Response<RefreshTokenResponse>

    /**
     * Same path as getListWallet, but POST creates one wallet and returns it as a single object
     * rather than a list.
     */
    @POST("/wallet/api/projects/{project_id}/sdk/wallets")
    suspend fun createNewWallet(
        @Body body: CreateWalletRequest,
        @Path("project_id") projectId: String
    ): Response<WalletsResponse>
}
