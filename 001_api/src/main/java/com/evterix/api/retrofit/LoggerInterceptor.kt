package com.evterix.api.retrofit

import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

class LoggerInterceptor : IInterceptor {

    private val interceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
    }

    override fun getInterceptor(): Interceptor {
        return interceptor
    }
}
