/*
 * Retrofit service for the member's side: listing offers, claiming one, paging orders, fetching
 * one order and its pay-in intent, and submitting a pay-in. Claim and pay-in submission carry an
 * Idempotency-Key header, so a retried call can reuse its key. The reads take no key.
 */
package com.example.hawk_wallet.data.remote.api

import com.example.hawk_wallet.data.remote.model.ApiResponse
import com.example.hawk_wallet.data.remote.model.ClaimOfferRequest
import com.example.hawk_wallet.data.remote.model.MemberPayInDto
import com.example.hawk_wallet.data.remote.model.OfferListData
import com.example.hawk_wallet.data.remote.model.OrderDto
import com.example.hawk_wallet.data.remote.model.OrderListData
import com.example.hawk_wallet.data.remote.model.PayInIntentDto
import com.example.hawk_wallet.data.remote.model.SubmitPayInRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The member's offers, orders and pay-ins. Idempotency keys travel in the Idempotency-Key header. */
interface OrderApi {
    @GET("api/offers/")
    suspend fun offers(): Response<ApiResponse<OfferListData>>

    /**
     * The offer id goes in the path, the claim details in the body, and the key in the header.
     */
    @POST("api/offers/{id}/claim/")
    suspend fun claim(
        @Path("id") offerId: Long,
        @Body request: ClaimOfferRequest,
        @Header("Idempotency-Key") idempotencyKey: String,
    ): Response<ApiResponse<OrderDto>>

    /**
     * page and page_size are both required and non-null, so every call states its paging.
     */
    @GET("api/orders/")
    suspend fun orders(@Query("page") page: Int, @Query("page_size") pageSize: Int): Response<ApiResponse<OrderListData>>

    @GET("api/orders/{id}/")
    suspend fun order(@Path("id") orderId: Long): Response<ApiResponse<OrderDto>>

    @GET("api/orders/{id}/pay-in-intent/")
    suspend fun payInIntent(@Path("id") orderId: Long): Response<ApiResponse<PayInIntentDto>>

    /**
     * A retry of the same pay-in should resend the same key rather than a new one.
     */
    @POST("api/orders/{id}/pay-ins/")
    suspend fun submitPayIn(
        @Path("id") orderId: Long,
        @Body request: SubmitPayInRequest,
        @Header("Idempotency-Key") idempotencyKey: String,
    ): Response<ApiResponse<MemberPayInDto>>
}
