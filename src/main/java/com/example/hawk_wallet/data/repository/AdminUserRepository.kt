/*
 * Admin user management over AdminUserApi; each call returns an ApiResult from safeApiCall, and
 * reasons and notes are trimmed before sending.
 */
package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.api.AdminUserApi
import com.example.hawk_wallet.data.remote.model.ApproveRecoveryRequest
import com.example.hawk_wallet.data.remote.model.RejectRequest

class AdminUserRepository(private val api: AdminUserApi) {
    /**
     * Boolean filters go as "true" or "false" strings, a null one leaves that filter off, and a
     * blank search becomes null.
     */
    suspend fun users(isActive: Boolean?, isVerified: Boolean?, search: String?, page: Int) = safeApiCall {
        api.users(isActive?.toString(), isVerified?.toString(), search?.takeIf { it.isNotBlank() }, page)
    }

    suspend fun user(id: Long) = safeApiCall { api.user(id) }

    /**
     * A single flag picks the activate or the deactivate endpoint; both answers come back through
     * the same safeApiCall.
     */
    suspend fun setActive(id: Long, active: Boolean) = safeApiCall {
        if (active) api.activateUser(id) else api.deactivateUser(id)
    }

    suspend fun approveAccount(id: Long, method: String, note: String, ownershipConfirmed: Boolean) = safeApiCall {
        api.approveAccount(id, ApproveRecoveryRequest(method, note.trim(), ownershipConfirmed))
    }

    suspend fun rejectAccount(id: Long, reason: String) = safeApiCall { api.rejectAccount(id, RejectRequest(reason.trim())) }

    suspend fun deleteUser(id: Long) = safeApiCall { api.deleteUser(id) }
}
