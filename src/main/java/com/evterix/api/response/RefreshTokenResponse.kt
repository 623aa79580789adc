/*
 * Serializable result carrying fresh access and refresh tokens plus project and token codes.
 */
package com.evterix.api.response

import java.io.Serializable

data class RefreshTokenResponse(
    val accessToken : String,
    val refreshToken : String,
    val projectId : String,
    val tokenCode : String
) : Serializable
