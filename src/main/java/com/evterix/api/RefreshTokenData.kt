/*
 * Mutable holder for the access and refresh tokens, project id and token code; the constructor
 * copies each argument into its matching var.
 */
package com.evterix.api

class RefreshTokenData(accessToken: String, refreshToken: String, projectId: String, tokenCode: String) {
    var accessToken: String = ""
    var refreshToken: String = ""
    var projectId: String = ""
    var tokenCode: String = ""

    init {
        this.accessToken = accessToken
        this.refreshToken = refreshToken
        this.projectId = projectId
        this.tokenCode = tokenCode
    }
}
