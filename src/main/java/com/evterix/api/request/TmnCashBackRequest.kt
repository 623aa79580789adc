/*
 * Request body carrying a cash-back amount as a floating-point Double.
 */
package com.evterix.api.request

data class TmnCashBackRequest(
    val amount: Double
)
