/*
 * Request body naming a new wallet; it also implements java.io.Serializable.
 */
package com.evterix.api.request

import java.io.Serializable

data class CreateWalletRequest(
    val name: String
): Serializable
