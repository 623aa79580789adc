/*
 * Contract for classes that supply an OkHttp Interceptor to register.
 */
package com.evterix.api.retrofit

import okhttp3.Interceptor

interface IInterceptor {

    fun getInterceptor(): Interceptor
}
