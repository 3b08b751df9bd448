/*
 * Retrofit service for sign-in, password recovery, setting a new password, and logout. login and
 * setNewPassword both answer LoginData.
 */
package com.example.hawk_wallet.data.remote.api

import com.example.hawk_wallet.data.remote.model.ApiResponse
import com.example.hawk_wallet.data.remote.model.LoginData
import com.example.hawk_wallet.data.remote.model.LoginRequest
import com.example.hawk_wallet.data.remote.model.PasswordRecoveryData
import com.example.hawk_wallet.data.remote.model.PasswordRecoveryRequest
import com.example.hawk_wallet.data.remote.model.SetNewPasswordRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApi {

    @POST("api/auth/login/")
    suspend fun login(@Body request: LoginRequest): Response<ApiResponse<LoginData>>

    @POST("api/auth/password-recovery/")
    suspend fun requestPasswordRecovery(@Body request: PasswordRecoveryRequest): Response<ApiResponse<PasswordRecoveryData>>

    /** Answers a full session (token, role, name). */
    @POST("api/auth/set-password/")
    suspend fun setNewPassword(@Body request: SetNewPasswordRequest): Response<ApiResponse<LoginData>>

    /**
     * Sends no body; the interceptor's bearer header identifies which session ends.
     */
    @POST("api/auth/logout/")
    suspend fun logout(): Response<ApiResponse<Unit>>
}
