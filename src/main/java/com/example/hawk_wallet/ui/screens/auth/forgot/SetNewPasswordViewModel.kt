package com.example.hawk_wallet.ui.screens.auth.forgot

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.AuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Ends with [signedInRole] (signed in) or [notice] (the reset token is gone: back to login). */
data class SetNewPasswordUiState(
    val newPassword: String = "",
    val confirmPassword: String = "",
    val isSubmitting: Boolean = false,
    val error: String? = null,
    val signedInRole: String? = null,
    val notice: String? = null,
)

/** Shared by login and set_new_password: login hands it the reset token through [start]. */
class SetNewPasswordViewModel(
    private val authRepository: AuthRepository,
    private val sessionManager: SessionManager,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SetNewPasswordUiState())
    val uiState: StateFlow<SetNewPasswordUiState> = _uiState
    private var resetToken: String? = null

    fun start(resetToken: String) {
        this.resetToken = resetToken
        _uiState.value = SetNewPasswordUiState()
    }

    fun onNewPasswordChange(value: String) = _uiState.update { it.copy(newPassword = value, error = null) }

    fun onConfirmPasswordChange(value: String) = _uiState.update { it.copy(confirmPassword = value, error = null) }

    fun submit() {
        val state = _uiState.value
        if (state.isSubmitting) return
        val token = resetToken
        val error = when {
            token == null -> return _uiState.update { it.copy(notice = RESET_EXPIRED_NOTICE) }
            state.newPassword.isEmpty() || state.confirmPassword.isEmpty() -> "Enter your new password twice."
            state.newPassword != state.confirmPassword -> "The passwords do not match."
            else -> null
        }
        if (error != null) return _uiState.update { it.copy(error = error) }
        _uiState.update { it.copy(isSubmitting = true, error = null) }
        viewModelScope.launch {
            when (val result = authRepository.setNewPassword(token, state.newPassword, state.confirmPassword)) {
                is ApiResult.Success -> {
                    val data = result.data
                    resetToken = null
                    sessionManager.saveSession(data.token!!, data.role, data.name)
                    _uiState.update { it.copy(isSubmitting = false, signedInRole = data.role) }
                }

                is ApiResult.Error -> if (result.code == INVALID_RESET_TOKEN) {
                    resetToken = null
                    _uiState.update { it.copy(isSubmitting = false, notice = result.message) }
                } else {
                    _uiState.update { it.copy(isSubmitting = false, error = result.authMessage()) }
                }
            }
        }
    }

    private companion object {
        const val INVALID_RESET_TOKEN = "invalid_reset_token"
        const val RESET_EXPIRED_NOTICE = "Your password reset has expired. Please log in again."
    }
}
