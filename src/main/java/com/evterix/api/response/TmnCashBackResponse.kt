/*
 * Serializable transaction record whose fields match HistoryResponse, including its amount,
 * references, ids and Wallet.
 */
package com.evterix.api.response

import java.io.Serializable
import java.util.Date

/**
 * Being a separate data class, it never equals a HistoryResponse with identical values.
 */
data class TmnCashBackResponse(
    val id: Long,
    val projectId: String,
    val action: String,
    val balance: Double,
    val available: Double,
    val txDate: Date,
    val txRef: String,
    val parentTxRef: String,
    val txAmount: Double,
    val from: Long,
    val to: Long,
    val note: String,
    val wallet: Wallet
) : Serializable
