/*
 * Request body for confirming a link, with mobile, OTP code, OTP reference and auth code.
 */
package com.evterix.api.request

data class TmnConnectConfirmRequest(
    val mobile: String,
    val otpCode: String,
    val otpRef: String,
    val authCode: String
)
