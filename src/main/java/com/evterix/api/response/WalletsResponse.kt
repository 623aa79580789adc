/*
 * Serializable wallet response, like Wallet but also carrying a Token and an optional wallet
 * number.
 */
package com.evterix.api.response

import java.io.Serializable

data class WalletsResponse(
    val id: Long,
    val name: String,
    val projectId: String,
    val balance: Double,
    val available: Double,
    val username: String,
    val token: Token,
    val tmnWalletNumber: String?
) : Serializable
