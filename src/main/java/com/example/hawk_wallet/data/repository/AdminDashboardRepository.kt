/*
 * Thin wrapper that turns the admin dashboard and running-orders calls into ApiResult values
 * through safeApiCall.
 */
package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.api.AdminDashboardApi

class AdminDashboardRepository(private val api: AdminDashboardApi) {
    suspend fun getDashboard() = safeApiCall { api.dashboard() }

    suspend fun getRunningOrders() = safeApiCall { api.runningOrders() }
}
