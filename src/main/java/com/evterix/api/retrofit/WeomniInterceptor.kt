/*
 * Adds the stored access token as an x-api-key header to outgoing OkHttp requests whenever token
 * data is present. If the server answers 401 or 500, it exchanges the refresh token for a new pair
 * through a separate Retrofit client and retries the request once. The tokens live in the shared,
 * mutable RefreshTokenData, so refreshed values carry over to later requests. Network failures
 * become a synthetic 503 response. Without token data, a synthetic 401 is returned and no call is
 * made.
 */
package com.evterix.api.retrofit

import com.evterix.api.RefreshTokenData
import com.evterix.api.request.RefreshTokenRequest
import com.evterix.api.response.RefreshTokenResponse
import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

class WeomniInterceptor(
    private val refreshTokenData: RefreshTokenData?,
    baseUrl: String = "https://wallet-api.example"
) : Interceptor,
    IInterceptor {

    /**
     * Returns itself, since this class is both the interceptor and its own provider.
     */
    override fun getInterceptor(): Interceptor = this

    interface RefreshTokenService {

        @POST("/wallet/api/projects/{project_id}/sdk/refresh-token")
        fun refreshToken(
            @Body body: RefreshTokenRequest,
            @Path("project_id") projectId: String
        ): Call<RefreshTokenResponse>
    }

    /**
     * The refresh call uses its own OkHttp client, which has only the logger, so refreshing never
     * re-enters this interceptor.
     */
    private val refreshTokenService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(
            OkHttpClient.Builder()
                .addInterceptor(LoggerInterceptor().getInterceptor())
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(RefreshTokenService::class.java)

    override fun intercept(chain: Interceptor.Chain): Response {
        return refreshTokenData?.let { refreshTokenData ->
            try {
                var response = chain.proceed(createRequest(refreshTokenData.accessToken, chain))

                // If the response code is 401 or 500, refresh the token
                if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED
                    || response.code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    // Runs synchronously on the intercepting thread. If it fails, the pending
                    // response is closed before the exception is rethrown, so an IOException ends
                    // in the 503 branch. A null body, which Retrofit gives for non-2xx replies,
                    // skips the block, and the original 401 or 500 response is returned.
                    refreshTokenService.refreshToken(
                        RefreshTokenRequest(refreshTokenData.refreshToken),
                        refreshTokenData.projectId
                    )
                        .runCatching { execute() }
                        .onFailure { response.close() }
                        .getOrThrow()
                        .body()?.also {
                            // Both tokens are written back into the shared object, so later
                            // requests send the new access token.
                            refreshTokenData.apply {
                                accessToken = it.accessToken
                                refreshToken = it.refreshToken
                            }
                            // Close the previous response body and retry the request with the new headers
                            response.close()
                            // The retry happens only once; a second 401 or 500 is returned as is.
                            response = chain.proceed(createRequest(refreshTokenData.accessToken, chain))
                        }
                }
                response
            } catch (ioException: IOException) {
                // An IOException from the first call, the refresh or the retry all end here as a
                // 503 with a plain-text body.
                createNoInternetConnectionResponse(chain)
            }
        } ?: Response.Builder().request(chain.request())
            .protocol(Protocol.HTTP_1_1)
            .message("Unauthorized")
            .code(HttpURLConnection.HTTP_UNAUTHORIZED)
            .build()
    }

    /**
     * Builds a new request with the header added, leaving the chain's original request unchanged.
     */
    private fun createRequest(accessToken: String, chain: Interceptor.Chain): Request {
        return chain.request().newBuilder()
            .addHeader("x-api-key", accessToken)
            .build()
    }

    private fun createNoInternetConnectionResponse(chain: Interceptor.Chain): Response {
        return Response.Builder().request(chain.request())
            .protocol(Protocol.HTTP_1_1)
            .message("No internet connection")
            .code(HttpURLConnection.HTTP_UNAVAILABLE)
            .body("No internet connection".toResponseBody())
            .build()
    }
}
