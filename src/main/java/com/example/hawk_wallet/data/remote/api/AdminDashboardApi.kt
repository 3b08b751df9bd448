/*
 * Retrofit service for the admin dashboard, with two GET calls: the dashboard summary and the
 * running orders. Each answer arrives in the ApiResponse envelope inside a Retrofit Response.
 */
package com.example.hawk_wallet.data.remote.api

import com.example.hawk_wallet.data.remote.model.AdminDashboardDto
import com.example.hawk_wallet.data.remote.model.ApiResponse
import com.example.hawk_wallet.data.remote.model.RunningOrdersDto
import retrofit2.Response
import retrofit2.http.GET

interface AdminDashboardApi {
    @GET("api/admin/dashboard/")
    suspend fun dashboard(): Response<ApiResponse<AdminDashboardDto>>

    @GET("api/admin/dashboard/running-orders/")
    suspend fun runningOrders(): Response<ApiResponse<RunningOrdersDto>>
}
