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

/** [signedInRole] is set once the session is saved; [resetToken] once the backend asks for a new password. */
data class LoginUiState(
    val mobile: String = "",
    val password: String = "",
    val isSubmitting: Boolean = false,
    val error: String? = null,
    val signedInRole: String? = null,
    val resetToken: String? = null,
)

class LoginViewModel(
    private val authRepository: AuthRepository,
    private val sessionManager: SessionManager,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState

    fun onMobileChange(value: String) = _uiState.update { it.copy(mobile = value, error = null) }

    fun onPasswordChange(value: String) = _uiState.update { it.copy(password = value, error = null) }

    fun login() {
        val state = _uiState.value
        if (state.isSubmitting) return
        if (state.mobile.isBlank() || state.password.isEmpty()) {
            _uiState.update { it.copy(error = "Enter your mobile number and password.") }
            return
        }
        _uiState.update { it.copy(isSubmitting = true, error = null) }
        viewModelScope.launch {
            when (val result = authRepository.login(state.mobile.trim(), state.password)) {
                is ApiResult.Success -> {
                    val data = result.data
                    if (data.must_change_password && data.reset_token != null) {
                        _uiState.update { it.copy(isSubmitting = false, password = "", resetToken = data.reset_token) }
                    } else {
                        sessionManager.saveSession(data.token!!, data.role, data.name)
                        _uiState.update { it.copy(isSubmitting = false, signedInRole = data.role) }
                    }
                }

                is ApiResult.Error -> _uiState.update { it.copy(isSubmitting = false, error = result.authMessage()) }
            }
        }
    }

    /** Cleared once set_new_password has the token, so coming back to login does not open it again. */
    fun resetTokenHandled() = _uiState.update { it.copy(resetToken = null) }
}

/** The first field message when the backend names one (e.g. "Use at least 6 characters."), else its message. */
internal fun ApiResult.Error.authMessage(): String =
    fieldErrors.filterKeys { it != "code" }.values.flatten().firstOrNull() ?: message
