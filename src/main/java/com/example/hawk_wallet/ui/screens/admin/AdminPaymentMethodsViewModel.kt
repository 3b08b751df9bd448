/*
 * Drives an admin screen that lists payment methods and enables or disables them through a
 * confirmation step. All state lives in one StateFlow, and each action copies it with a change.
 * The calls run as request, optional message edits, then confirm or dismiss. Confirm sends the
 * change, patches the matching list entry, sets a notice and reloads.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.remote.model.AdminPaymentMethodDto
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.ui.screens.orders.userMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AdminPaymentMethodsViewModel(
    private val repository: AdminManagementRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(AdminPaymentMethodsUiState())
    val uiState: StateFlow<AdminPaymentMethodsUiState> = _uiState

    fun refresh() {
        // Calls made while a load is running are ignored. On error, the previous methods list is
        // kept.
        if (_uiState.value.isLoading) return
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            when (val r = repository.paymentMethods()) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(isLoading = false, methods = r.data)
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(isLoading = false, error = r.userMessage())
                }
            }
        }
    }

    fun requestToggle(method: AdminPaymentMethodDto) {
        // The request flips the current flag, so a method with is_enabled true becomes a pending
        // disable.
        _uiState.update { it.copy(toggle = PaymentMethodToggle(method, enable = !method.is_enabled), toggleError = null) }
    }

    fun onMessageChange(value: String) {
        _uiState.update {
            // Nothing happens when no toggle is pending, since toggle stays null. Longer input is
            // cut to the first UNAVAILABLE_MESSAGE_MAX_LENGTH characters.
            it.copy(toggle = it.toggle?.copy(message = value.take(UNAVAILABLE_MESSAGE_MAX_LENGTH)))
        }
    }

    fun dismissToggle() {
        // Dismissing is blocked while a request is in flight, so the pending toggle stays until
        // that request resolves.
        if (_uiState.value.isSubmitting) return
        _uiState.update { it.copy(toggle = null, toggleError = null) }
    }

    /** Applies the pending toggle; the message is only sent when disabling. */
    fun confirmToggle() {
        val state = _uiState.value
        val t = state.toggle ?: return
        // Stops a second submission of the same toggle.
        if (state.isSubmitting) return
        _uiState.update { it.copy(isSubmitting = true, toggleError = null) }
        viewModelScope.launch {
            val msg = if (t.enable) null else t.message
            when (val r = repository.setPaymentMethodEnabled(
                t.method.provider_code, t.method.flow, t.enable, msg
            )) {
                is ApiResult.Success -> {
                    val updated = r.data
                    // Swaps in the returned entry, matched by both provider_code and flow. The
                    // notice uses the server's is_enabled, not the requested value.
                    _uiState.update { cur ->
                        cur.copy(
                            isSubmitting = false,
                            toggle = null,
                            methods = cur.methods?.map { m ->
                                if (m.provider_code == updated.provider_code && m.flow == updated.flow) updated else m
                            },
                            message = "${updated.provider_name} ${flowLabel(updated.flow)} " +
                                "${if (updated.is_enabled) "enabled" else "disabled"}"
                        )
                    }
                    // This reload is skipped if a load is already running; the local swap above
                    // has already updated the list.
                    refresh() // re-fetch the list
                }
                is ApiResult.Error -> _uiState.update {
                    // The toggle stays open with its message, so the admin can retry.
                    it.copy(isSubmitting = false, toggleError = r.userMessage())
                }
            }
        }
    }

    fun messageShown() = _uiState.update { it.copy(message = null) }
}
