/*
 * Reads the user's profile and changes the password; the three password strings go into
 * ChangePasswordRequest unchanged, and each result is an ApiResult.
 */
package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.api.ProfileApi
import com.example.hawk_wallet.data.remote.model.ChangePasswordRequest

class ProfileRepository(private val api: ProfileApi) {

    suspend fun profile() = safeApiCall { api.profile() }

    suspend fun changePassword(current: String, new: String, confirm: String) =
        safeApiCall { api.changePassword(ChangePasswordRequest(current, new, confirm)) }
}
