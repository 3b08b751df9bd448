/*
 * Sign-in, password recovery, set-password and logout, each wrapped by safeApiCall into an
 * ApiResult.
 */
package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.api.AuthApi
import com.example.hawk_wallet.data.remote.model.LoginRequest
import com.example.hawk_wallet.data.remote.model.PasswordRecoveryRequest
import com.example.hawk_wallet.data.remote.model.SetNewPasswordRequest

class AuthRepository(private val api: AuthApi) {

    /**
     * Mobile and password are sent exactly as given, without trimming.
     */
    suspend fun login(mobile: String, password: String) = safeApiCall { api.login(LoginRequest(mobile, password)) }

    suspend fun requestPasswordRecovery(mobile: String, note: String? = null) =
        safeApiCall { api.requestPasswordRecovery(PasswordRecoveryRequest(mobile, note)) }

    /**
     * resetToken is the one a LoginData carries when its token is null and must_change_password is
     * true; both passwords go unchanged.
     */
    suspend fun setNewPassword(resetToken: String, newPassword: String, confirmPassword: String) = safeApiCall {
        api.setNewPassword(SetNewPasswordRequest(resetToken, newPassword, confirmPassword))
    }

    suspend fun logout() = safeApiCall { api.logout() }
}
