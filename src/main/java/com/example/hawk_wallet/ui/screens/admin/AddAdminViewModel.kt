/*
 * Holds the add-admin form and submits it. Each edit updates one field and drops that field's
 * error. submit checks all fields locally and calls createAdmin only when every check passes,
 * marking the state as submitting first. The result sets either createdId, which the screen reacts
 * to, or errors under the same field keys the form reads.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.ui.screens.orders.userMessage
import com.example.hawk_wallet.ui.screens.profile.MIN_PASSWORD_LENGTH
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** fieldErrors are keyed by the request's field names (name, mobile_number, password, confirm_password). */
data class AddAdminUiState(
    val name: String = "",
    val mobile: String = "",
    val password: String = "",
    val confirmPassword: String = "",
    val fieldErrors: Map<String, String> = emptyMap(),
    val error: String? = null,
    val isSubmitting: Boolean = false,
    val createdId: Long? = null,
)

class AddAdminViewModel(private val repository: AdminManagementRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(AddAdminUiState())
    val uiState: StateFlow<AddAdminUiState> = _uiState

    fun onNameChange(value: String) = _uiState.update { it.copy(name = value, fieldErrors = it.fieldErrors - "name") }
    /**
     * Keeps digits only and then the first 10, so "98-7654-3210-55" becomes "9876543210".
     */
    fun onMobileChange(value: String) =
        _uiState.update { it.copy(mobile = value.filter(Char::isDigit).take(10), fieldErrors = it.fieldErrors - "mobile_number") }
    fun onPasswordChange(value: String) = _uiState.update { it.copy(password = value, fieldErrors = it.fieldErrors - "password") }
    fun onConfirmPasswordChange(value: String) =
        _uiState.update { it.copy(confirmPassword = value, fieldErrors = it.fieldErrors - "confirm_password") }

    fun submit() {
        val s = _uiState.value
        // isSubmitting is set before the coroutine starts and reset in both result branches, so a
        // second tap during a request does nothing.
        if (s.isSubmitting) return
        // Every check runs, so all failing fields get a message at once. For example, a blank name
        // with a 9-digit mobile gives entries under both name and mobile_number.
        val errors = buildMap {
            if (s.name.isBlank()) put("name", "Enter the admin's name.")
            if (s.mobile.length != 10) put("mobile_number", "Enter a 10-digit mobile number.")
            if (s.password.length < MIN_PASSWORD_LENGTH) put("password", "Use at least 6 characters.")
            if (s.confirmPassword != s.password) put("confirm_password", "Passwords do not match.")
        }
        // On any local error nothing is sent, and the general error is cleared so only the field
        // messages show.
        if (errors.isNotEmpty()) return _uiState.update { it.copy(fieldErrors = errors, error = null) }
        _uiState.update { it.copy(isSubmitting = true, fieldErrors = emptyMap(), error = null) }
        viewModelScope.launch {
            // Uses the snapshot s taken before launching, so edits made during the request are not
            // sent. Only the name is trimmed, and the passwords go as typed.
            when (val result = repository.createAdmin(s.name.trim(), s.mobile, s.password, s.confirmPassword)) {
                is ApiResult.Success -> _uiState.update { it.copy(isSubmitting = false, createdId = result.data.id) }
                is ApiResult.Error -> {
                    // The backend's field errors go under their fields; anything else shows above the form.
                    val fields = result.fieldErrors.filterKeys { it != "code" }.mapValues { it.value.first() }
                    // If the backend sent no field errors, or only a "code" entry, fields is empty
                    // and userMessage() fills the banner. Otherwise error is null. Either way
                    // isSubmitting is cleared so the form can be sent again.
                    _uiState.update { it.copy(isSubmitting = false, fieldErrors = fields, error = result.userMessage().takeIf { fields.isEmpty() }) }
                }
            }
        }
    }
}
