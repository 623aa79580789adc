/*
 * Holds the header name "x-api-key" as a shared compile-time constant.
 */
package com.evterix.api

object Constants {
    const val SDK_TOKEN = "x-api-key"
}
