/*
 * Wraps each admin endpoint of AdminManagementApi in safeApiCall, so every method returns an
 * ApiResult rather than the raw response. Inputs are normalized before they reach the API: blank
 * searches become null, free-text reasons, notes, titles and messages are trimmed, the optional
 * active flag is sent as a string, and payment flows are lowercased. Paired enable/disable
 * endpoints are merged into single methods that pick one by a Boolean. The class keeps no state
 * besides the api reference.
 */
package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.api.AdminManagementApi
import com.example.hawk_wallet.data.remote.model.AdminPaymentMethodDto
import com.example.hawk_wallet.data.remote.model.ApproveRecoveryRequest
import com.example.hawk_wallet.data.remote.model.CreateAdminRequest
import com.example.hawk_wallet.data.remote.model.CreateAnnouncementRequest
import com.example.hawk_wallet.data.remote.model.RejectRequest
import com.example.hawk_wallet.data.remote.model.SetPaymentMethodAvailabilityRequest
import com.example.hawk_wallet.data.remote.model.UpdateAnnouncementRequest

class AdminManagementRepository(private val api: AdminManagementApi) {
    /**
     * A null isActive stays null and true becomes "true"; a search of only spaces is sent as null
     * rather than as a blank filter.
     */
    suspend fun admins(isActive: Boolean?, search: String?, page: Int) = safeApiCall {
        api.admins(isActive?.toString(), search?.takeIf { it.isNotBlank() }, page)
    }

    suspend fun admin(id: Long) = safeApiCall { api.admin(id) }

    suspend fun createAdmin(
        name: String,
        mobileNumber: String,
        password: String,
        confirmPassword: String,
    ) = safeApiCall {
        api.createAdmin(CreateAdminRequest(name, mobileNumber, password, confirmPassword))
    }

    suspend fun setAdminActive(id: Long, active: Boolean) = safeApiCall {
        // Only one endpoint is called per invocation, so the result type is whatever the chosen
        // enable or disable call returns.
        if (active) api.enableAdmin(id) else api.disableAdmin(id)
    }

    suspend fun deleteAdmin(id: Long) = safeApiCall { api.deleteAdmin(id) }

    suspend fun auditEvents(
        action: String?,
        dateFrom: String?,
        dateTo: String?,
        search: String?,
        page: Int,
    ) = safeApiCall {
        // Only search is blank-filtered; action and the date bounds are passed through exactly as
        // given.
        api.auditEvents(
            action,
            dateFrom,
            dateTo,
            search?.takeIf { it.isNotBlank() },
            page,
        )
    }

    suspend fun auditEvent(id: Long) = safeApiCall { api.auditEvent(id) }

    suspend fun report(range: String, startDate: String?, endDate: String?) =
        safeApiCall { api.report(range, startDate, endDate) }

    suspend fun systemReport() = safeApiCall { api.systemReport() }

    /**
     * Unwraps the response wrapper to its methods list while keeping the server message; an Error
     * is returned unchanged.
     */
    suspend fun paymentMethods(): ApiResult<List<AdminPaymentMethodDto>> =
        when (val result = safeApiCall { api.paymentMethods() }) {
            is ApiResult.Success -> ApiResult.Success(result.data.methods, result.message)
            is ApiResult.Error -> result
        }

    suspend fun setPaymentMethodEnabled(
        providerCode: String,
        flow: String,
        enabled: Boolean,
        message: String? = null,
    ): ApiResult<AdminPaymentMethodDto> {
        // A null message stays null, but a whitespace-only message becomes an empty string, not
        // null.
        val request = SetPaymentMethodAvailabilityRequest(message?.trim())
        // Lowercasing means "ABC" and "abc" reach the same endpoint path.
        val normalizedFlow = flow.lowercase()
        return safeApiCall {
            if (enabled) api.enablePaymentMethod(providerCode, normalizedFlow, request)
            else api.disablePaymentMethod(providerCode, normalizedFlow, request)
        }
    }

    suspend fun registrationRequests(status: String, search: String?, page: Int) = safeApiCall {
        api.registrationRequests(status, search?.takeIf { it.isNotBlank() }, page)
    }

    suspend fun registrationRequest(id: Long) = safeApiCall { api.registrationRequest(id) }

    suspend fun approveRegistration(id: Long) = safeApiCall { api.approveRegistration(id) }

    suspend fun rejectRegistration(id: Long, reason: String) = safeApiCall {
        // A whitespace-only reason is sent as an empty string; nothing here rejects it.
        api.rejectRegistration(id, RejectRequest(reason.trim()))
    }

    suspend fun recoveryRequests(status: String, search: String?, page: Int) = safeApiCall {
        api.recoveryRequests(status, search?.takeIf { it.isNotBlank() }, page)
    }

    suspend fun recoveryRequest(id: Long) = safeApiCall { api.recoveryRequest(id) }

    suspend fun approveRecovery(id: Long, method: String, note: String) = safeApiCall {
        // The third request field is always true, so this method cannot send false for it.
        api.approveRecovery(id, ApproveRecoveryRequest(method, note.trim(), true))
    }

    suspend fun rejectRecovery(id: Long, reason: String) = safeApiCall {
        api.rejectRecovery(id, RejectRequest(reason.trim()))
    }

    suspend fun announcements() = safeApiCall { api.announcements() }

    suspend fun createAnnouncement(title: String, message: String, type: String, publish: Boolean) =
        safeApiCall {
            // Title and message are trimmed, but type is sent verbatim.
            api.createAnnouncement(CreateAnnouncementRequest(title.trim(), message.trim(), type, publish))
        }

    suspend fun updateAnnouncement(id: Long, title: String, message: String, type: String) =
        safeApiCall {
            // No publish flag is sent on update; publishing and deactivating go through the two
            // methods below.
            api.updateAnnouncement(id, UpdateAnnouncementRequest(title.trim(), message.trim(), type))
        }

    suspend fun publishAnnouncement(id: Long) = safeApiCall { api.publishAnnouncement(id) }

    suspend fun deactivateAnnouncement(id: Long) = safeApiCall { api.deactivateAnnouncement(id) }
}
