/*
 * Retrofit service for the member home screen data and the transaction list, each returned in the
 * ApiResponse envelope.
 */
package com.example.hawk_wallet.data.remote.api

import com.example.hawk_wallet.data.remote.model.ApiResponse
import com.example.hawk_wallet.data.remote.model.HomeData
import com.example.hawk_wallet.data.remote.model.TransactionListData
import retrofit2.Response
import retrofit2.http.GET

interface HomeApi {
    @GET("api/home/")
    suspend fun home(): Response<ApiResponse<HomeData>>

    @GET("api/transactions/")
    suspend fun transactions(): Response<ApiResponse<TransactionListData>>
}
