/*
 * Serializable record of one transaction: amount, balance and available figures, references, from
 * and to ids, and its Wallet.
 */
package com.evterix.api.response

import java.io.Serializable
import java.util.Date

/**
 * Java serialization of this record succeeds only if Wallet is serializable too.
 */
data class HistoryResponse(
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
