package com.example.hawk_wallet.ui.screens.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.ui.screens.orders.getCode
import com.example.hawk_wallet.ui.screens.orders.userMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Backs the admin-account detail screen: loads one admin and runs the
 * confirmation flows for activating/deactivating and deleting the account.
 */
class AdminAccountDetailViewModel(
    private val repository: AdminManagementRepository,
    private val adminId: Long,
) : ViewModel() {

    private val _uiState = MutableStateFlow(AdminAccountDetailUiState())
    val uiState: StateFlow<AdminAccountDetailUiState> = _uiState

    fun refresh() {
        // Ignores overlapping loads. The previous admin stays shown while reloading, and only
        // error is cleared.
        if (_uiState.value.isLoading) return
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            when (val result = repository.admin(adminId)) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(isLoading = false, admin = result.data.toUi())
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(isLoading = false, error = result.userMessage())
                }
            }
        }
    }

    fun openStatusDialog() {
        val admin = _uiState.value.admin ?: return
        if (!admin.canChangeStatus || _uiState.value.isSubmitting) return
        // confirmActive holds the requested state, the inverse of the current one. Non-null means
        // the status dialog is open.
        _uiState.update { it.copy(confirmActive = !admin.isActive, actionError = null) }
    }

    fun dismissDialog() {
        // The dialog cannot be closed while a request is running, so its result always lands in an
        // open dialog.
        if (_uiState.value.isSubmitting) return
        _uiState.update { it.copy(confirmActive = null, confirmDelete = false, actionError = null) }
    }

    fun openDeleteDialog() {
        val admin = _uiState.value.admin ?: return
        if (!admin.canDelete || _uiState.value.isSubmitting) return
        _uiState.update { it.copy(confirmDelete = true, actionError = null) }
    }

    /**
     * Confirmed delete.
     *
     * Success → the returned row replaces the shown admin and
     * [AdminAccountDetailUiState.deleted] is set.
     *
     * A not-changeable error closes the dialog, shows the server message and
     * re-fetches the admin; any other error stays in the dialog.
     */
    fun confirmDelete() {
        // Runs only while the delete dialog is open and no request is in flight, so a double tap
        // sends one request.
        if (!_uiState.value.confirmDelete || _uiState.value.isSubmitting) return
        _uiState.update { it.copy(isSubmitting = true, actionError = null) }
        viewModelScope.launch {
            when (val result = repository.deleteAdmin(adminId)) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        admin = result.data.toUi(),
                        confirmDelete = false,
                        deleted = true,
                    )
                }
                is ApiResult.Error -> if (result.getCode() in NOT_CHANGEABLE_CODES) {
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            confirmDelete = false,
                            message = result.message,
                        )
                    }
                    // isSubmitting is already cleared here. refresh() is skipped if a load is
                    // still running.
                    refresh()
                } else {
                    _uiState.update {
                        // Other errors keep the dialog open, so the user can retry or dismiss.
                        it.copy(isSubmitting = false, actionError = result.userMessage())
                    }
                }
            }
        }
    }

    /**
     * Confirmed activate/deactivate. The returned row replaces the shown
     * admin and a message describes the outcome.
     */
    fun confirmStatusChange() {
        // The target state comes from the value stored when the dialog opened, not from the
        // current admin row. Null means no status dialog is open, so nothing is sent.
        val target = _uiState.value.confirmActive ?: return
        if (_uiState.value.isSubmitting) return
        _uiState.update { it.copy(isSubmitting = true, actionError = null) }
        viewModelScope.launch {
            when (val result = repository.setAdminActive(adminId, target)) {
                is ApiResult.Success -> {
                    val fresh = result.data.toUi()
                    // Open support chats still counted on the returned row
                    // are reported as not reassigned.
                    val stranded = fresh.workload.openSupport
                    val message = when {
                        target -> "Admin activated."
                        // Any open support chat still counted on the returned row after
                        // deactivation is reported as stranded, e.g. openSupport = 3 gives "3 open
                        // chat(s) could not be reassigned". The count is ignored when activating.
                        stranded > 0 ->
                            "Admin deactivated. $stranded open chat(s) could not be " +
                                "reassigned: no other active admin."
                        else -> "Admin deactivated. Their open chats were reassigned."
                    }
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            confirmActive = null,
                            admin = fresh,
                            message = message,
                        )
                    }
                }
                is ApiResult.Error -> if (result.getCode() in NOT_CHANGEABLE_CODES) {
                    // Drop the dialog and re-fetch the admin.
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            confirmActive = null,
                            message = result.message,
                        )
                    }
                    refresh()
                } else {
                    _uiState.update {
                        it.copy(isSubmitting = false, actionError = result.userMessage())
                    }
                }
            }
        }
    }

    /** Message consumed — clear it so it doesn't show again. */
    fun messageShown() = _uiState.update { it.copy(message = null) }
}
