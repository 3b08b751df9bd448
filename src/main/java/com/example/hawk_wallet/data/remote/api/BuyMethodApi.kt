/*
 * Declares the Retrofit endpoints for buy methods. They read which payment providers are
 * available, list the saved methods, add one from a JSON body, and mark one as default or
 * deactivate it by id. Every result comes wrapped in Response and the ApiResponse envelope.
 */
package com.example.hawk_wallet.data.remote.api

import com.example.hawk_wallet.data.remote.model.AddBuyMethodRequest
import com.example.hawk_wallet.data.remote.model.ApiResponse
import com.example.hawk_wallet.data.remote.model.BuyMethodDto
import com.example.hawk_wallet.data.remote.model.BuyMethodListData
import com.example.hawk_wallet.data.remote.model.PaymentMethodAvailabilityListData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface BuyMethodApi {
    /**
     * This uses the same path and result type as PayoutMethodApi.availability.
     */
    @GET("api/payment-methods/")
    suspend fun availability(): Response<ApiResponse<PaymentMethodAvailabilityListData>>

    @GET("api/buy-methods/")
    suspend fun list(): Response<ApiResponse<BuyMethodListData>>

    @POST("api/buy-methods/")
    suspend fun add(@Body request: AddBuyMethodRequest): Response<ApiResponse<BuyMethodDto>>

    @POST("api/buy-methods/{id}/default/")
    suspend fun setDefault(@Path("id") id: Long): Response<ApiResponse<BuyMethodDto>>

    @POST("api/buy-methods/{id}/deactivate/")
    suspend fun deactivate(@Path("id") id: Long): Response<ApiResponse<BuyMethodDto>>
}
