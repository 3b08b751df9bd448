/*
 * Declares the Retrofit endpoints for admin management of user accounts. They cover a filtered,
 * paged user list, one user's details, and POST actions that approve, reject, activate, deactivate
 * or delete an account by its numeric id. Each suspend call returns Retrofit's Response around the
 * shared ApiResponse envelope, so HTTP error codes come back as values for the caller to check
 * rather than as exceptions.
 */
package com.example.hawk_wallet.data.remote.api

import com.example.hawk_wallet.data.remote.model.AdminUserDetailDto
import com.example.hawk_wallet.data.remote.model.AdminUserDto
import com.example.hawk_wallet.data.remote.model.AdminUserListData
import com.example.hawk_wallet.data.remote.model.ApiResponse
import com.example.hawk_wallet.data.remote.model.ApproveRecoveryRequest
import com.example.hawk_wallet.data.remote.model.RejectRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AdminUserApi {

    /**
     * isActive and isVerified are sent as strings, not booleans. Retrofit leaves out any query
     * parameter whose value is null, so calling users() with no arguments asks for the server's
     * default page.
     */
    @GET("api/admin/users/")
    suspend fun users(
        @Query("is_active") isActive: String? = null,
        @Query("is_verified") isVerified: String? = null,
        @Query("search") search: String? = null,
        @Query("page") page: Int? = null,
        @Query("page_size") pageSize: Int? = null,
    ): Response<ApiResponse<AdminUserListData>>

    @GET("api/admin/users/{id}/")
    suspend fun user(@Path("id") userId: Long): Response<ApiResponse<AdminUserDetailDto>>

    @POST("api/admin/users/{id}/approve-account/")
    suspend fun approveAccount(
        @Path("id") userId: Long,
        @Body request: ApproveRecoveryRequest,
    ): Response<ApiResponse<AdminUserDto>>

    @POST("api/admin/users/{id}/reject-account/")
    suspend fun rejectAccount(
        @Path("id") userId: Long,
        @Body request: RejectRequest,
    ): Response<ApiResponse<AdminUserDto>>

    @POST("api/admin/users/{id}/activate/")
    suspend fun activateUser(@Path("id") userId: Long): Response<ApiResponse<AdminUserDto>>

    @POST("api/admin/users/{id}/deactivate/")
    suspend fun deactivateUser(@Path("id") userId: Long): Response<ApiResponse<AdminUserDto>>

    /**
     * Deletion is a POST to a delete/ sub-path, not an HTTP DELETE, and it returns the affected
     * user.
     */
    @POST("api/admin/users/{id}/delete/")
    suspend fun deleteUser(@Path("id") userId: Long): Response<ApiResponse<AdminUserDto>>
}
