package com.example.hawk_wallet.ui.screens.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.remote.model.AdminUserDto
import com.example.hawk_wallet.data.repository.AdminUserRepository
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.ui.screens.orders.getCode
import com.example.hawk_wallet.ui.screens.orders.userMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AdminUserDetailViewModel(
    private val repository: AdminUserRepository,
    private val userId: Long,
) : ViewModel() {

    private val _uiState = MutableStateFlow(AdminUserDetailUiState())
    val uiState: StateFlow<AdminUserDetailUiState> = _uiState

    fun refresh() {
        if (_uiState.value.isLoading) return
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            val result = repository.user(userId)
            _uiState.update {
                when (result) {
                    is ApiResult.Success -> it.copy(detail = result.data.toUi(), isLoading = false)
                    is ApiResult.Error -> it.copy(isLoading = false, error = result.userMessage())
                }
            }
        }
    }

    fun openStatusDialog() {
        val user = _uiState.value.detail?.user ?: return
        _uiState.update { it.copy(confirmActive = !user.isActive, actionError = null) }
    }

    fun openApproveAccount() = _uiState.update {
        it.copy(approveAccountOpen = true, method = null, note = "", ownershipConfirmed = false, approveError = null, actionError = null)
    }

    fun openRejectAccount() = _uiState.update {
        it.copy(rejectAccountOpen = true, rejectReason = "", rejectReasonError = null, actionError = null)
    }

    fun openDeleteDialog() = _uiState.update { it.copy(confirmDelete = true, actionError = null) }

    /** A dialog stays open while its request runs. */
    fun dismissDialog() {
        if (!_uiState.value.isSubmitting) _uiState.update { closeDialogs(it).copy(actionError = null) }
    }

    fun selectMethod(method: VerificationMethod) = _uiState.update { it.copy(method = method, approveError = null) }

    fun onNoteChange(value: String) = _uiState.update { it.copy(note = value) }

    fun onOwnershipConfirmedChange(value: Boolean) = _uiState.update { it.copy(ownershipConfirmed = value, approveError = null) }

    fun onRejectReasonChange(value: String) = _uiState.update { it.copy(rejectReason = value, rejectReasonError = null) }

    fun messageShown() = _uiState.update { it.copy(message = null) }

    fun confirmStatusChange() {
        val activate = _uiState.value.confirmActive ?: return
        submit(if (activate) "User activated." else "User deactivated.") { repository.setActive(userId, activate) }
    }

    fun approveAccount() {
        val state = _uiState.value
        val method = state.method
        val error = when {
            method == null -> "Choose how you verified the owner."
            !state.ownershipConfirmed -> "Confirm that you verified the owner."
            else -> null
        }
        if (error != null) return _uiState.update { it.copy(approveError = error) }
        submit("Account approved.") { repository.approveAccount(userId, method!!.name, state.note, state.ownershipConfirmed) }
    }

    fun rejectAccount() {
        val reason = _uiState.value.rejectReason
        if (reason.isBlank()) return _uiState.update { it.copy(rejectReasonError = "Enter the reason for rejecting.") }
        submit("Account rejected.") { repository.rejectAccount(userId, reason) }
    }

    fun confirmDelete() = submit("Member deleted.", deleting = true) { repository.deleteUser(userId) }

    private fun closeDialogs(state: AdminUserDetailUiState) = state.copy(
        confirmActive = null, approveAccountOpen = false, rejectAccountOpen = false, confirmDelete = false, isSubmitting = false,
    )

    /** Success closes the dialog and reloads; a member that can't be deleted does the same with the server's reason. */
    private fun submit(successMessage: String, deleting: Boolean = false, call: suspend () -> ApiResult<AdminUserDto>) {
        if (_uiState.value.isSubmitting) return
        _uiState.update { it.copy(isSubmitting = true, actionError = null) }
        viewModelScope.launch {
            val result = call()
            when {
                result is ApiResult.Success -> _uiState.update { closeDialogs(it).copy(message = successMessage, deleted = deleting) }
                result is ApiResult.Error && deleting && result.getCode() in NOT_DELETABLE_CODES ->
                    _uiState.update { closeDialogs(it).copy(message = result.userMessage()) }
                result is ApiResult.Error -> return@launch _uiState.update { it.copy(isSubmitting = false, actionError = result.userMessage()) }
            }
            if (!deleting || result is ApiResult.Error) refresh()
        }
    }
}
