/*
 * Home data through HomeApi; transactions unwraps the envelope to the bare ledger list, newest
 * first.
 */
package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.api.HomeApi

class HomeRepository(private val api: HomeApi) {
    suspend fun getHome() = safeApiCall { api.home() }

    suspend fun transactions() = safeApiCall { api.transactions() }.map { it.transactions }
}
