/*
 * Abstracts building a WeomniService from token data so callers can swap implementations.
 */
package com.evterix.api

interface IServiceFactory {
    fun creator(refreshTokenData: RefreshTokenData) : WeomniService
}
