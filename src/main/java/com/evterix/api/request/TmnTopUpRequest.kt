/*
 * Request body carrying a top-up amount as a floating-point Double.
 */
package com.evterix.api.request

data class TmnTopUpRequest(
    val amount: Double
)
