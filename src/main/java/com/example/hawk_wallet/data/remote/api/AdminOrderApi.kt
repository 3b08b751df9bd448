/*
 * Retrofit service for admin order work: listing orders, pay-ins and payouts, reviewing pay-ins,
 * creating offers, and creating, settling or cancelling payouts. The list calls default every
 * filter to null, so calling them with no arguments sends no query at all. createOffer,
 * confirmPayIn, rejectPayIn and createPayout carry an Idempotency-Key header; markPayoutPaid and
 * cancelPayout do not. payoutQr returns a raw body, not the ApiResponse envelope.
 */
package com.example.hawk_wallet.data.remote.api

import com.example.hawk_wallet.data.remote.model.AdminOrderDto
import com.example.hawk_wallet.data.remote.model.AdminOrderListData
import com.example.hawk_wallet.data.remote.model.AdminPayInDto
import com.example.hawk_wallet.data.remote.model.AdminPayInListData
import com.example.hawk_wallet.data.remote.model.AdminPayInRowDto
import com.example.hawk_wallet.data.remote.model.AdminPayoutDto
import com.example.hawk_wallet.data.remote.model.AdminPayoutListData
import com.example.hawk_wallet.data.remote.model.AdminPayoutRowDto
import com.example.hawk_wallet.data.remote.model.ApiResponse
import com.example.hawk_wallet.data.remote.model.CreateOfferRequest
import com.example.hawk_wallet.data.remote.model.CreatePayoutRequest
import com.example.hawk_wallet.data.remote.model.MarkPayoutPaidRequest
import com.example.hawk_wallet.data.remote.model.RejectRequest
import com.example.hawk_wallet.data.remote.model.RunningOrderDto
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Admin orders, offers, pay-in review and payouts. Idempotency keys travel in the Idempotency-Key header. */
interface AdminOrderApi {
    /**
     * With both defaults, the request has no query string.
     */
    @GET("api/admin/orders/")
    suspend fun orders(
        @Query("filter") filter: String? = null,
        @Query("page") page: Int? = null,
    ): Response<ApiResponse<AdminOrderListData>>

    @GET("api/admin/orders/{id}/")
    suspend fun order(@Path("id") orderId: Long): Response<ApiResponse<AdminOrderDto>>

    /**
     * A retry of the same offer should reuse its key so the backend can treat it as a repeat; a
     * new key per attempt would make each one a separate request.
     */
    @POST("api/admin/offers/")
    suspend fun createOffer(
        @Body request: CreateOfferRequest,
        @Header("Idempotency-Key") idempotencyKey: String,
    ): Response<ApiResponse<RunningOrderDto>>

    /**
     * Confirmation sends no body; only the path id and the key identify it.
     */
    @POST("api/admin/pay-ins/{id}/confirm/")
    suspend fun confirmPayIn(
        @Path("id") payInId: Long,
        @Header("Idempotency-Key") idempotencyKey: String,
    ): Response<ApiResponse<AdminPayInDto>>

    @POST("api/admin/pay-ins/{id}/reject/")
    suspend fun rejectPayIn(
        @Path("id") payInId: Long,
        @Body request: RejectRequest,
        @Header("Idempotency-Key") idempotencyKey: String,
    ): Response<ApiResponse<AdminPayInDto>>

    @POST("api/admin/orders/{id}/payouts/")
    suspend fun createPayout(
        @Path("id") orderId: Long,
        @Body request: CreatePayoutRequest,
        @Header("Idempotency-Key") idempotencyKey: String,
    ): Response<ApiResponse<AdminPayoutDto>>

    /**
     * Carries no Idempotency-Key, unlike createPayout.
     */
    @POST("api/admin/payouts/{id}/mark-paid/")
    suspend fun markPayoutPaid(
        @Path("id") payoutId: Long,
        @Body request: MarkPayoutPaidRequest,
    ): Response<ApiResponse<AdminPayoutDto>>

    @POST("api/admin/payouts/{id}/cancel/")
    suspend fun cancelPayout(
        @Path("id") payoutId: Long,
        @Body request: RejectRequest,
    ): Response<ApiResponse<AdminPayoutDto>>

    /**
     * The body is a raw ResponseBody that Gson does not parse. The caller reads and closes it.
     */
    @GET("api/admin/payouts/{id}/qr/")
    suspend fun payoutQr(@Path("id") payoutId: Long): Response<ResponseBody>

    @GET("api/admin/pay-ins/")
    suspend fun payIns(
        @Query("status") status: String? = null,
        @Query("search") search: String? = null,
        @Query("page") page: Int? = null,
    ): Response<ApiResponse<AdminPayInListData>>

    /**
     * Answers the row form with order and member details, whereas confirm and reject answer
     * AdminPayInDto.
     */
    @GET("api/admin/pay-ins/{id}/")
    suspend fun payIn(@Path("id") payInId: Long): Response<ApiResponse<AdminPayInRowDto>>

    @GET("api/admin/payouts/")
    suspend fun payouts(
        @Query("status") status: String? = null,
        @Query("search") search: String? = null,
        @Query("page") page: Int? = null,
    ): Response<ApiResponse<AdminPayoutListData>>

    @GET("api/admin/payouts/{id}/")
    suspend fun payout(@Path("id") payoutId: Long): Response<ApiResponse<AdminPayoutRowDto>>
}
