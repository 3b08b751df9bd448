/*
 * Drives the review of one request: refresh loads it, and openDialog then confirm send an approval
 * or rejection. Subclasses supply only the fetch, approve and reject calls, plus an optional
 * approval check. A submit reads a snapshot of the single state flow and checks it locally. It
 * then either replaces the request with the server's reply, refreshes when the backend says the
 * request is no longer pending, or keeps the dialog open with an error.
 */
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

enum class ReviewAction { APPROVE, REJECT }

/** [dialog] is the open confirmation; [reason] feeds a rejection, [method] and [note] a recovery approval. */
data class RequestReviewUiState<T>(
    val request: T? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
    val dialog: ReviewAction? = null,
    val reason: String = "",
    val method: String? = null,
    val note: String = "",
    val isSubmitting: Boolean = false,
    val actionError: String? = null,
    val message: String? = null,
)

/** The backend's answer when someone else reviewed the request first. */
internal const val REQUEST_NOT_PENDING = "request_not_pending"

/** One registration or recovery request: load it, then approve or reject it (with a reason) after a confirmation. */
abstract class RequestReviewViewModel<T> : ViewModel() {
    private val _uiState = MutableStateFlow(RequestReviewUiState<T>())
    val uiState: StateFlow<RequestReviewUiState<T>> = _uiState

    protected abstract suspend fun fetch(): ApiResult<T>
    protected abstract suspend fun approve(state: RequestReviewUiState<T>): ApiResult<T>
    protected abstract suspend fun reject(reason: String): ApiResult<T>
    /** What stops an approval before it is sent; null lets it go. */
    protected open fun approveCheck(state: RequestReviewUiState<T>): String? = null

    fun refresh() {
        // Skips a refresh while one is running, so repeated pulls or retries don't start parallel
        // loads; the request already shown stays until the reply arrives.
        if (_uiState.value.isLoading) return
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            when (val result = fetch()) {
                is ApiResult.Success -> _uiState.update { it.copy(isLoading = false, request = result.data) }
                is ApiResult.Error -> _uiState.update { it.copy(isLoading = false, error = result.userMessage()) }
            }
        }
    }

    /**
     * Clears the previous action error but keeps any earlier reason, method and note, so reopening
     * a dialog shows what was typed.
     */
    fun openDialog(action: ReviewAction) = _uiState.update { it.copy(dialog = action, actionError = null) }

    fun dismissDialog() {
        // Ignored while submitting, so the dialog stays until the call ends and can show its
        // result.
        if (!_uiState.value.isSubmitting) _uiState.update { it.copy(dialog = null, actionError = null) }
    }

    fun onReasonChange(value: String) = _uiState.update { it.copy(reason = value, actionError = null) }
    fun onMethodChange(value: String) = _uiState.update { it.copy(method = value, actionError = null) }
    fun onNoteChange(value: String) = _uiState.update { it.copy(note = value, actionError = null) }

    fun confirm() {
        val s = _uiState.value
        val action = s.dialog ?: return
        if (s.isSubmitting) return
        // A rejection needs a non-blank reason; an approval goes through approveCheck, which
        // returns null unless a subclass overrides it. The reason is sent as typed, untrimmed.
        val check = if (action == ReviewAction.REJECT) "Enter a reason.".takeIf { s.reason.isBlank() } else approveCheck(s)
        if (check != null) return _uiState.update { it.copy(actionError = check) }
        _uiState.update { it.copy(isSubmitting = true, actionError = null) }
        viewModelScope.launch {
            // Uses the snapshot s, so edits made after confirm don't change what is sent.
            val result = if (action == ReviewAction.REJECT) reject(s.reason) else approve(s)
            when {
                // The returned request replaces the loaded one and the dialog closes;
                // result.message becomes the snackbar text.
                result is ApiResult.Success -> _uiState.update {
                    it.copy(isSubmitting = false, dialog = null, request = result.data, message = result.message)
                }
                // Reviewed meanwhile: drop the dialog, say so and show the request as it now is.
                result is ApiResult.Error && result.getCode() == REQUEST_NOT_PENDING -> {
                    _uiState.update { it.copy(isSubmitting = false, dialog = null, message = result.message) }
                    refresh()
                }
                // Any other failure keeps the dialog open with the error inside it, so the admin
                // can retry without retyping.
                result is ApiResult.Error -> _uiState.update { it.copy(isSubmitting = false, actionError = result.userMessage()) }
            }
        }
    }

    /**
     * Called by the scaffold after the snackbar ends, so the same message is not shown again.
     */
    fun messageShown() = _uiState.update { it.copy(message = null) }
}

class RegistrationRequestDetailViewModel(
    private val repository: AdminManagementRepository,
    private val requestId: Long,
) : RequestReviewViewModel<RegistrationRequestUi>() {
    override suspend fun fetch() = repository.registrationRequest(requestId).map { it.toUi() }
    override suspend fun approve(state: RequestReviewUiState<RegistrationRequestUi>) = repository.approveRegistration(requestId).map { it.toUi() }
    override suspend fun reject(reason: String) = repository.rejectRegistration(requestId, reason).map { it.toUi() }
}

class RecoveryRequestDetailViewModel(
    private val repository: AdminManagementRepository,
    private val requestId: Long,
) : RequestReviewViewModel<RecoveryRequestUi>() {
    /**
     * Blocks approval until a method is chosen, which is what keeps state.method!! in approve from
     * throwing.
     */
    override fun approveCheck(state: RequestReviewUiState<RecoveryRequestUi>) =
        "Choose how you verified the member.".takeIf { state.method == null }
    override suspend fun fetch() = repository.recoveryRequest(requestId).map { it.toUi() }
    override suspend fun approve(state: RequestReviewUiState<RecoveryRequestUi>) =
        repository.approveRecovery(requestId, state.method!!, state.note).map { it.toUi() }
    override suspend fun reject(reason: String) = repository.rejectRecovery(requestId, reason).map { it.toUi() }
}
