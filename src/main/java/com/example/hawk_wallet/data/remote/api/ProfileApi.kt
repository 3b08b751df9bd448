/*
 * Retrofit service for reading the member profile and changing the password. The password change
 * answers LoginData, the same type login returns.
 */
package com.example.hawk_wallet.data.remote.api

import com.example.hawk_wallet.data.remote.model.ApiResponse
import com.example.hawk_wallet.data.remote.model.ChangePasswordRequest
import com.example.hawk_wallet.data.remote.model.LoginData
import com.example.hawk_wallet.data.remote.model.ProfileDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ProfileApi {
    @GET("api/profile/")
    suspend fun profile(): Response<ApiResponse<ProfileDto>>

    /** Other sessions are signed out; answers a fresh session (token, role, name). */
    @POST("api/profile/change-password/")
    suspend fun changePassword(@Body request: ChangePasswordRequest): Response<ApiResponse<LoginData>>
}
