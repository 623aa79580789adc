/*
 * Serializable record of one transaction: balances, date, references, amount, source and target
 * ids, note and a nested Wallet.
 */
package com.evterix.api.response

import java.io.Serializable
import java.util.Date

/**
 * Java serialization needs every field's type serializable; Date is, so Wallet must implement
 * Serializable too or writing fails.
 */
data class TmnTopUpResponse(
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
): Serializable
