/*
 * Drives an admin screen for one pay-in: refresh loads it into a single state flow, and confirm or
 * reject send a review call through the shared review helper. Reject needs its dialog open and a
 * reason, while confirm runs only with no dialog open. Each action sends an idempotency key that
 * stays the same across retries of one attempt and is renewed after success or when the attempt
 * changes. The isLoading and isReviewing flags keep a second load or review from starting while
 * one runs.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.repository.AdminOrderRepository
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.ui.screens.orders.getCode
import com.example.hawk_wallet.ui.screens.orders.userMessage
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * newIdempotencyKey defaults to a random UUID string, and passing another generator controls the
 * key sent with each request.
 */
class AdminPayInDetailViewModel(
    private val repository: AdminOrderRepository,
    private val payInId: Long,
    private val newIdempotencyKey: () -> String = { UUID.randomUUID().toString() },
) : ViewModel() {

    private val _uiState = MutableStateFlow(AdminPayInDetailUiState())
    val uiState: StateFlow<AdminPayInDetailUiState> = _uiState

    // One idempotency key per action, renewed when a new review attempt starts.
    private var reviewKey = newIdempotencyKey()
    // Unlike reviewKey, confirmKey is renewed only after a successful review, so repeated confirm
    // presses after a failure resend the same key.
    private var confirmKey = newIdempotencyKey()

    fun refresh() {
        // A refresh is dropped while one is loading, and the old error is cleared before the new
        // load starts.
        if (_uiState.value.isLoading) return
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            when (val result = repository.payIn(payInId)) {
                is ApiResult.Success ->
                    _uiState.update {
                        it.copy(payIn = result.data.toUi(), isLoading = false)
                    }
                is ApiResult.Error ->
                    _uiState.update {
                        it.copy(isLoading = false, error = result.userMessage())
                    }
            }
        }
    }

    fun openReject() = openDialog(PayInReviewDialog.REJECT)

    private fun openDialog(dialog: PayInReviewDialog) {
        if (!_uiState.value.canReview || _uiState.value.isReviewing) return
        // Each dialog opening counts as a new attempt, so it gets a fresh key and an empty reason.
        reviewKey = newIdempotencyKey()
        _uiState.update {
            it.copy(
                reviewDialog = dialog,
                rejectionReason = "",
                rejectionReasonError = null,
                reviewError = null,
            )
        }
    }

    fun dismissDialog() {
        // The dialog stays open while its call runs, so an error from that call still lands in
        // reviewError.
        if (_uiState.value.isReviewing) return
        _uiState.update { it.copy(reviewDialog = null, rejectionReasonError = null, reviewError = null) }
    }

    fun onRejectionReasonChange(value: String) {
        if (value == _uiState.value.rejectionReason) return
        // A changed reason changes the request, so it gets a new key, while an unchanged value
        // returns early and keeps the key.
        reviewKey = newIdempotencyKey()
        _uiState.update { it.copy(rejectionReason = value, rejectionReasonError = null) }
    }

    fun confirm() {
        val state = _uiState.value
        if (!state.canReview || state.isReviewing) return
        if (state.reviewDialog != null) return
        review(successMessage = "Pay-in confirmed.") {
            repository.confirmPayIn(payInId, idempotencyKey = confirmKey)
        }
    }

    fun reject() {
        val state = _uiState.value
        if (state.reviewDialog != PayInReviewDialog.REJECT || state.isReviewing) return
        val reason = state.rejectionReason
        // A non-null validation result is shown on the field, and no request is sent.
        val reasonError = rejectionReasonError(reason)
        if (reasonError != null) {
            _uiState.update { it.copy(rejectionReasonError = reasonError) }
            return
        }
        review(successMessage = "Pay-in rejected.") {
            repository.rejectPayIn(payInId, reason, idempotencyKey = reviewKey)
        }
    }

    fun messageShown() = _uiState.update { it.copy(message = null) }

    private fun review(successMessage: String, call: suspend () -> ApiResult<*>) {
        _uiState.update { it.copy(isReviewing = true, reviewError = null) }
        viewModelScope.launch {
            when (val result = call()) {
                is ApiResult.Success -> {
                    // Both keys are renewed so the next action counts as a new request. The reload
                    // is skipped if a load is already running.
                    reviewKey = newIdempotencyKey()
                    confirmKey = newIdempotencyKey()
                    _uiState.update {
                        it.copy(reviewDialog = null, isReviewing = false, message = successMessage)
                    }
                    refresh()
                }
                is ApiResult.Error -> {
                    if (result.getCode() == "payin_already_reviewed") {
                        // Already reviewed: show the server's message and reload.
                        _uiState.update {
                            it.copy(reviewDialog = null, isReviewing = false, message = result.message)
                        }
                        refresh()
                    } else {
                        // Other errors go to reviewError when the reject dialog is open and to
                        // message for confirm, and the keys are kept so a retry reuses them.
                        _uiState.update { state ->
                            if (state.reviewDialog != null) {
                                state.copy(isReviewing = false, reviewError = result.userMessage())
                            } else {
                                state.copy(isReviewing = false, message = result.userMessage())
                            }
                        }
                    }
                }
            }
        }
    }
}
