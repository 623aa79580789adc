/*
 * Serializable data class with read-only account id, name, balance and available amounts, a nested
 * Token and a wallet number string.
 */
package com.evterix.api.response

import java.io.Serializable

data class TmnConnectConfirmResponse(
        val id: Long,
        val name: String,
        val projectId: String,
        val balance: Double,
        val available: Double,
        val username: String,
        val token: Token,
        val tmnWalletNumber: String
): Serializable
