package com.example.hawk_wallet.ui.screens.auth.forgot

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.AuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** [sentMessage] holds the backend's confirmation once the recovery request is filed. */
data class ForgotPasswordUiState(
    val mobile: String = "",
    val note: String = "",
    val isSubmitting: Boolean = false,
    val error: String? = null,
    val sentMessage: String? = null,
)

class ForgotPasswordViewModel(private val authRepository: AuthRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(ForgotPasswordUiState())
    val uiState: StateFlow<ForgotPasswordUiState> = _uiState

    fun onMobileChange(value: String) = _uiState.update { it.copy(mobile = value, error = null) }

    fun onNoteChange(value: String) = _uiState.update { it.copy(note = value) }

    fun submit() {
        val state = _uiState.value
        if (state.isSubmitting) return
        if (state.mobile.isBlank()) {
            _uiState.update { it.copy(error = "Enter your mobile number.") }
            return
        }
        _uiState.update { it.copy(isSubmitting = true, error = null) }
        viewModelScope.launch {
            val result = authRepository.requestPasswordRecovery(state.mobile.trim(), state.note.trim().ifEmpty { null })
            _uiState.update {
                when (result) {
                    is ApiResult.Success -> it.copy(isSubmitting = false, sentMessage = result.message)
                    is ApiResult.Error -> it.copy(isSubmitting = false, error = result.authMessage())
                }
            }
        }
    }
}
