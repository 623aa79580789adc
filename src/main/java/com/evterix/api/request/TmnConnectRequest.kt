/*
 * Request body carrying the mobile number that starts a link.
 */
package com.evterix.api.request

data class TmnConnectRequest(val mobile: String)
