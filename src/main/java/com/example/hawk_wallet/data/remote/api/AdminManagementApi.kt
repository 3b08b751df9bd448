/*
 * Retrofit service for super-admin management. Every call returns the ApiResponse envelope inside
 * a Retrofit Response, so callers check the HTTP status before reading success, data and errors.
 * Paged lists take a required page and nullable filters, and Retrofit leaves out any query
 * parameter passed as null. Actions on a single record are POSTs to a sub-path under its id,
 * except updateAnnouncement, which is a PATCH. Request bodies are serialized by the Gson converter
 * that ApiClient installs.
 */
package com.example.hawk_wallet.data.remote.api

import com.example.hawk_wallet.data.remote.model.AdminAccountDto
import com.example.hawk_wallet.data.remote.model.AdminAccountListData
import com.example.hawk_wallet.data.remote.model.AdminAnnouncementDto
import com.example.hawk_wallet.data.remote.model.AdminAnnouncementListData
import com.example.hawk_wallet.data.remote.model.AdminPaymentMethodDto
import com.example.hawk_wallet.data.remote.model.AdminPaymentMethodListData
import com.example.hawk_wallet.data.remote.model.AdminReportDto
import com.example.hawk_wallet.data.remote.model.ApiResponse
import com.example.hawk_wallet.data.remote.model.ApproveRecoveryRequest
import com.example.hawk_wallet.data.remote.model.AuditEventDto
import com.example.hawk_wallet.data.remote.model.AuditEventListData
import com.example.hawk_wallet.data.remote.model.CreateAdminRequest
import com.example.hawk_wallet.data.remote.model.CreateAnnouncementRequest
import com.example.hawk_wallet.data.remote.model.RecoveryRequestDto
import com.example.hawk_wallet.data.remote.model.RecoveryRequestListData
import com.example.hawk_wallet.data.remote.model.RegistrationRequestDto
import com.example.hawk_wallet.data.remote.model.RegistrationRequestListData
import com.example.hawk_wallet.data.remote.model.RejectRequest
import com.example.hawk_wallet.data.remote.model.SetPaymentMethodAvailabilityRequest
import com.example.hawk_wallet.data.remote.model.SystemReportDto
import com.example.hawk_wallet.data.remote.model.UpdateAnnouncementRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Super-admin management: admins, audit log, reports, payment methods, requests, announcements. */
interface AdminManagementApi {
    /**
     * isActive is sent as a string, not a Boolean. Passing null for isActive or search sends no
     * filter, so every admin is listed.
     */
    @GET("api/admin/admins/")
    suspend fun admins(
        @Query("is_active") isActive: String?,
        @Query("search") search: String?,
        @Query("page") page: Int,
    ): Response<ApiResponse<AdminAccountListData>>

    @GET("api/admin/admins/{id}/")
    suspend fun admin(@Path("id") id: Long): Response<ApiResponse<AdminAccountDto>>

    @POST("api/admin/admins/")
    suspend fun createAdmin(@Body request: CreateAdminRequest): Response<ApiResponse<AdminAccountDto>>

    /**
     * Enable, disable and delete send no body and answer the admin account afterwards. Delete is a
     * POST to a /delete/ path, not an HTTP DELETE.
     */
    @POST("api/admin/admins/{id}/enable/")
    suspend fun enableAdmin(@Path("id") id: Long): Response<ApiResponse<AdminAccountDto>>

    @POST("api/admin/admins/{id}/disable/")
    suspend fun disableAdmin(@Path("id") id: Long): Response<ApiResponse<AdminAccountDto>>

    @POST("api/admin/admins/{id}/delete/")
    suspend fun deleteAdmin(@Path("id") id: Long): Response<ApiResponse<AdminAccountDto>>

    /**
     * The dates go out exactly as the caller formats them. Each null filter is omitted from the
     * query.
     */
    @GET("api/admin/audit-events/")
    suspend fun auditEvents(
        @Query("action") action: String?,
        @Query("date_from") dateFrom: String?,
        @Query("date_to") dateTo: String?,
        @Query("search") search: String?,
        @Query("page") page: Int,
    ): Response<ApiResponse<AuditEventListData>>

    @GET("api/admin/audit-events/{id}/")
    suspend fun auditEvent(@Path("id") id: Long): Response<ApiResponse<AuditEventDto>>

    /**
     * range is always sent. startDate and endDate are dropped from the query when null.
     */
    @GET("api/admin/reports/")
    suspend fun report(
        @Query("range") range: String,
        @Query("start_date") startDate: String?,
        @Query("end_date") endDate: String?,
    ): Response<ApiResponse<AdminReportDto>>

    @GET("api/admin/system-report/")
    suspend fun systemReport(): Response<ApiResponse<SystemReportDto>>

    /**
     * Not paged: the whole list arrives in one response.
     */
    @GET("api/admin/payment-methods/")
    suspend fun paymentMethods(): Response<ApiResponse<AdminPaymentMethodListData>>

    /** flow is "buy" or "sell". */
    @POST("api/admin/payment-methods/{provider_code}/{flow}/enable/")
    suspend fun enablePaymentMethod(
        @Path("provider_code") providerCode: String,
        @Path("flow") flow: String,
        @Body request: SetPaymentMethodAvailabilityRequest,
    ): Response<ApiResponse<AdminPaymentMethodDto>>

    /**
     * Same path shape and body type as enablePaymentMethod. provider_code and flow fill path
     * segments, which Retrofit URL-encodes.
     */
    @POST("api/admin/payment-methods/{provider_code}/{flow}/disable/")
    suspend fun disablePaymentMethod(
        @Path("provider_code") providerCode: String,
        @Path("flow") flow: String,
        @Body request: SetPaymentMethodAvailabilityRequest,
    ): Response<ApiResponse<AdminPaymentMethodDto>>

    /**
     * Unlike the admins list, status is non-null here and is sent on every call.
     */
    @GET("api/admin/registration-requests/")
    suspend fun registrationRequests(
        @Query("status") status: String,
        @Query("search") search: String?,
        @Query("page") page: Int,
    ): Response<ApiResponse<RegistrationRequestListData>>

    @GET("api/admin/registration-requests/{id}/")
    suspend fun registrationRequest(@Path("id") id: Long): Response<ApiResponse<RegistrationRequestDto>>

    /**
     * Approval sends no body, whereas rejection needs a RejectRequest body.
     */
    @POST("api/admin/registration-requests/{id}/approve/")
    suspend fun approveRegistration(@Path("id") id: Long): Response<ApiResponse<RegistrationRequestDto>>

    @POST("api/admin/registration-requests/{id}/reject/")
    suspend fun rejectRegistration(
        @Path("id") id: Long,
        @Body request: RejectRequest,
    ): Response<ApiResponse<RegistrationRequestDto>>

    @GET("api/admin/recovery-requests/")
    suspend fun recoveryRequests(
        @Query("status") status: String,
        @Query("search") search: String?,
        @Query("page") page: Int,
    ): Response<ApiResponse<RecoveryRequestListData>>

    @GET("api/admin/recovery-requests/{id}/")
    suspend fun recoveryRequest(@Path("id") id: Long): Response<ApiResponse<RecoveryRequestDto>>

    /**
     * Unlike registration approval, this approval carries a body recording how ownership was
     * verified.
     */
    @POST("api/admin/recovery-requests/{id}/approve/")
    suspend fun approveRecovery(
        @Path("id") id: Long,
        @Body request: ApproveRecoveryRequest,
    ): Response<ApiResponse<RecoveryRequestDto>>

    @POST("api/admin/recovery-requests/{id}/reject/")
    suspend fun rejectRecovery(
        @Path("id") id: Long,
        @Body request: RejectRequest,
    ): Response<ApiResponse<RecoveryRequestDto>>

    @GET("api/admin/announcements/")
    suspend fun announcements(): Response<ApiResponse<AdminAnnouncementListData>>

    /**
     * Creates an announcement that publishAnnouncement can later publish.
     */
    @POST("api/admin/announcements/")
    suspend fun createAnnouncement(@Body request: CreateAnnouncementRequest): Response<ApiResponse<AdminAnnouncementDto>>

    /**
     * The one PATCH in this service; every other write here is a POST.
     */
    @PATCH("api/admin/announcements/{id}/")
    suspend fun updateAnnouncement(
        @Path("id") id: Long,
        @Body request: UpdateAnnouncementRequest,
    ): Response<ApiResponse<AdminAnnouncementDto>>

    /**
     * Publish and deactivate send no body and answer the announcement afterwards.
     */
    @POST("api/admin/announcements/{id}/publish/")
    suspend fun publishAnnouncement(@Path("id") id: Long): Response<ApiResponse<AdminAnnouncementDto>>

    @POST("api/admin/announcements/{id}/deactivate/")
    suspend fun deactivateAnnouncement(@Path("id") id: Long): Response<ApiResponse<AdminAnnouncementDto>>
}
