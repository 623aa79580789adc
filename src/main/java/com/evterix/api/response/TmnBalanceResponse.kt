/*
 * Serializable wrapper holding a single amount as a Double.
 */
package com.evterix.api.response

import java.io.Serializable

data class TmnBalanceResponse(
    val amount: Double,
) : Serializable
