/*
 * Serializable wallet record holding identity, owner, balances and wallet number.
 */
package com.evterix.api.response

import java.io.Serializable

data class Wallet(
    val id: Long,
    val name: String,
    val projectId: String,
    val balance: Double,
    val available: Double,
    val username: String,
    val tmnWalletNumber: String
) : Serializable
