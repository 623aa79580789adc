package com.evterix.api.retrofit

import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

class LoggerInterceptor : IInterceptor {

    // Bodies are logged with the values of tokens and secrets masked, as redactHeader masks x-api-key.
    private val secretValue = Regex("(\"(?:accessToken|refreshToken|secret)\"\\s*:\\s*)\"(?:[^\"\\\\]|\\\\.)*\"")

    /**
     * Logger.DEFAULT writes through java.util.logging under the OkHttpClient logger name, which
     * the logging test listens on.
     */
    private val interceptor = HttpLoggingInterceptor { message ->
        HttpLoggingInterceptor.Logger.DEFAULT.log(message.replace(secretValue, "$1\"██\""))
    }.apply {
        level = HttpLoggingInterceptor.Level.BODY
        // The header value prints as ██, the same mark the regex puts into bodies.
        redactHeader("x-api-key")
    }

    override fun getInterceptor(): Interceptor {
        return interceptor
    }
}
