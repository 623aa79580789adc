/*
 * Serializable read-only record of token fields, including a Float overspending limit and a secret
 * string.
 */
package com.evterix.api.response

import java.io.Serializable

data class Token(
    val id: Long,
    val name: String,
    val code: String,
    val projectId: String,
    val description: String,
    val overspendingLimit: Float,
    val secret: String
): Serializable
