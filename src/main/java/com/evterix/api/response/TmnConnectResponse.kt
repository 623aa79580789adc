/*
 * Serializable data class holding two strings, otpRef and authCode, compared by value.
 */
package com.evterix.api.response

import java.io.Serializable

data class TmnConnectResponse(
        val otpRef: String,
        val authCode: String
) : Serializable
