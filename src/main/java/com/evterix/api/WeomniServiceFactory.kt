/*
 * Builds a WeomniService whose OkHttp client carries a WeomniInterceptor, made from the token data
 * and base URL, plus a logging interceptor. Gson parses the bodies. Each creator call builds a new
 * client and Retrofit instance.
 */
package com.evterix.api

import com.evterix.api.retrofit.LoggerInterceptor
import com.evterix.api.retrofit.WeomniInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class WeomniServiceFactory(private val baseUrl: String = "https://wallet-api.example") : IServiceFactory {
    override fun creator(refreshTokenData: RefreshTokenData): WeomniService {
        val interceptor = WeomniInterceptor(refreshTokenData, baseUrl)

        // Application interceptors run in the order they are added, so the logger sees the request
        // after WeomniInterceptor has handled it.
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(interceptor.getInterceptor())
            .addInterceptor(LoggerInterceptor().getInterceptor())
            .build()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(WeomniService::class.java)
    }
}
