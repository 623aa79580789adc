/*
 * Request body carrying the refresh token sent to the refresh endpoint.
 */
package com.evterix.api.request

data class RefreshTokenRequest(
    val refreshToken: String
)
