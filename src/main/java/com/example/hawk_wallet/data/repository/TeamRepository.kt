/*
 * Team summary, member pages and commission pages through TeamApi as ApiResult values; level may
 * be null and is passed through as is.
 */
package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.api.TeamApi

class TeamRepository(private val api: TeamApi) {

    suspend fun summary() = safeApiCall { api.summary() }

    suspend fun members(level: Int?, page: Int, pageSize: Int) = safeApiCall { api.members(level, page, pageSize) }

    suspend fun commissions(page: Int, pageSize: Int) = safeApiCall { api.commissions(page, pageSize) }
}
