/*
 * Checks and submits a password change. Each edit updates one field and clears only that field's
 * error. submit checks all three fields at once, and only if all pass does it mark the state as
 * saving and call the repository from viewModelScope. On success, a returned token is stored as
 * the new session and successMessage is set. On failure, backend field errors go beside their
 * fields, and the general message is used only when no field matched.
 */
package com.example.hawk_wallet.ui.screens.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.ProfileRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Minimum length for the new password; the same value appears in its error text.
 */
const val MIN_PASSWORD_LENGTH = 6

data class ChangePasswordUiState(
    val current: String = "",
    val new: String = "",
    val confirm: String = "",
    val currentError: String? = null,
    val newError: String? = null,
    val confirmError: String? = null,
    val errorMessage: String? = null,
    val isSaving: Boolean = false,
    val successMessage: String? = null,
)

/** Checks the three fields before the call; the backend answers a fresh token, which replaces the stored one. */
class ChangePasswordViewModel(
    private val profileRepository: ProfileRepository,
    private val sessionManager: SessionManager,
) : ViewModel() {
    private val _uiState = MutableStateFlow(ChangePasswordUiState())
    val uiState: StateFlow<ChangePasswordUiState> = _uiState

    fun onCurrentChange(value: String) = _uiState.update { it.copy(current = value, currentError = null) }
    fun onNewChange(value: String) = _uiState.update { it.copy(new = value, newError = null) }
    fun onConfirmChange(value: String) = _uiState.update { it.copy(confirm = value, confirmError = null) }

    fun submit() {
        val state = _uiState.value
        // Ignores submits while a request is already running.
        if (state.isSaving) return
        // All three checks run together so every problem shows at once, and errorMessage is
        // cleared for the new attempt.
        val checked = state.copy(
            currentError = if (state.current.isEmpty()) "Enter your current password." else null,
            newError = when {
                // Length is checked before equality. With current "abc" and new "abc" the user
                // sees the length error; with both set to "abcdef" they see the different-password
                // error.
                state.new.length < MIN_PASSWORD_LENGTH -> "Use at least $MIN_PASSWORD_LENGTH characters."
                state.new == state.current -> "Choose a password different from the current one."
                else -> null
            },
            confirmError = if (state.confirm != state.new) "Passwords do not match." else null,
            errorMessage = null,
        )
        val valid = checked.currentError == null && checked.newError == null && checked.confirmError == null
        // Writes the checked errors and isSaving in one update, before the coroutine is launched.
        _uiState.value = checked.copy(isSaving = valid)
        if (!valid) return
        viewModelScope.launch {
            // Sends the values captured at submit time, so edits made while the request runs are
            // not included.
            when (val result = profileRepository.changePassword(state.current, state.new, state.confirm)) {
                is ApiResult.Success -> {
                    // The session is replaced only when the response carries a token; role and
                    // name come from the same response.
                    result.data.token?.let { sessionManager.saveSession(it, result.data.role, result.data.name) }
                    _uiState.update { it.copy(isSaving = false, successMessage = result.message) }
                }
                is ApiResult.Error -> _uiState.update {
                    // The backend keys current_password, new_password and confirm_password map to
                    // the three fields. errorMessage is set only when none of them has an error.
                    val field = { name: String -> result.fieldErrors[name]?.firstOrNull() }
                    val (currentError, newError, confirmError) = Triple(field("current_password"), field("new_password"), field("confirm_password"))
                    it.copy(
                        isSaving = false, currentError = currentError, newError = newError, confirmError = confirmError,
                        errorMessage = result.message.takeIf { currentError == null && newError == null && confirmError == null },
                    )
                }
            }
        }
    }
}
