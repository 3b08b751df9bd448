/*
 * Loads one order for an admin and runs its actions: confirming or rejecting the latest pay-in,
 * and creating, marking paid, cancelling or showing the QR of payouts. Each action first checks
 * its state and input locally, then submits through review or submitPayout. These set a busy flag,
 * call the repository, and on success close the dialog, post a message and call refresh. An error
 * whose code is in STALE_CODES is handled the same way but shows the server's text. Review and
 * create calls carry idempotency keys, which are renewed for a new attempt and after success.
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

/** Codes meaning the pay-in or payout changed meanwhile: close the dialog, show the message, reload. */
private val STALE_CODES = setOf("payin_already_reviewed", "payout_not_pending", "payout_not_allowed")

/**
 * newIdempotencyKey defaults to a random UUID string and can be replaced to get fixed keys.
 */
class AdminOrderDetailsViewModel(
    private val repository: AdminOrderRepository,
    private val orderId: Long,
    private val newIdempotencyKey: () -> String = { UUID.randomUUID().toString() },
) : ViewModel() {

    private val _uiState = MutableStateFlow(AdminOrderDetailsUiState())
    val uiState: StateFlow<AdminOrderDetailsUiState> = _uiState

    // A retry of a failed review or create is sent under the same key; a new attempt gets a new one.
    private var reviewKey = newIdempotencyKey()
    // payoutKey is also replaced whenever the amount text changes, so one key is never sent with
    // two different amounts.
    private var payoutKey = newIdempotencyKey()

    fun refresh() {
        // A refresh requested while one is running is dropped.
        if (_uiState.value.isLoading) return
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            val result = repository.order(orderId)
            // On failure the previously loaded order stays and only error is set.
            _uiState.update {
                when (result) {
                    is ApiResult.Success -> it.copy(
                        order = result.data.toUi(), receivingUpiId = result.data.receiving_upi_id, isLoading = false, error = null,
                    )
                    is ApiResult.Error -> it.copy(isLoading = false, error = result.userMessage())
                }
            }
        }
    }

    // Clears message, so a later identical message is a new state again.
    fun messageShown() = _uiState.update { it.copy(message = null) }

    // ── Pay-in review ──

    fun openReject() {
        val state = _uiState.value
        if (!state.canReview || state.isReviewing) return
        // Opening the reject dialog starts a new attempt with a fresh key; retries from inside the
        // dialog reuse that key.
        reviewKey = newIdempotencyKey()
        _uiState.update { it.copy(reviewDialog = PayInReviewDialog.REJECT, rejectionReason = "", rejectionReasonError = null, reviewError = null) }
    }

    fun dismissDialog() {
        // The dialog cannot be closed while a review request is running.
        if (_uiState.value.isReviewing) return
        _uiState.update { it.copy(reviewDialog = null, rejectionReasonError = null, reviewError = null) }
    }

    fun onRejectionReasonChange(value: String) = _uiState.update { it.copy(rejectionReason = value, rejectionReasonError = null) }

    fun confirm() {
        val state = _uiState.value
        val payIn = state.order?.latestPayIn ?: return
        // Confirm goes to the server without a dialog, and is refused while the reject dialog is
        // open.
        if (!state.canReview || state.isReviewing || state.reviewDialog != null) return
        review("Pay-in confirmed.") { repository.confirmPayIn(payIn.id, idempotencyKey = reviewKey) }
    }

    fun reject() {
        val state = _uiState.value
        val payIn = state.order?.latestPayIn ?: return
        // Reject works only from the open reject dialog.
        if (state.reviewDialog != PayInReviewDialog.REJECT || state.isReviewing) return
        // A blank reason is stopped here and shown under the field, and nothing is sent.
        rejectionReasonError(state.rejectionReason)?.let { error ->
            _uiState.update { it.copy(rejectionReasonError = error) }
            return
        }
        review("Pay-in rejected.") { repository.rejectPayIn(payIn.id, state.rejectionReason, idempotencyKey = reviewKey) }
    }

    private fun review(successMessage: String, call: suspend () -> ApiResult<*>) {
        _uiState.update { it.copy(isReviewing = true, reviewError = null) }
        viewModelScope.launch {
            when (val result = call()) {
                is ApiResult.Success -> {
                    // A fresh key after success keeps the next review from being treated as a
                    // repeat of this one.
                    reviewKey = newIdempotencyKey()
                    _uiState.update { it.copy(reviewDialog = null, isReviewing = false, message = successMessage) }
                    refresh()
                }
                is ApiResult.Error -> if (result.getCode() in STALE_CODES) {
                    // The pay-in or payout changed on the server, so the dialog closes, the
                    // server's own text is shown, and the order reloads.
                    _uiState.update { it.copy(reviewDialog = null, isReviewing = false, message = result.message) }
                    refresh()
                } else _uiState.update {
                    // With the reject dialog open the failure shows in it; a failed confirm becomes a message.
                    if (it.reviewDialog != null) it.copy(isReviewing = false, reviewError = result.userMessage())
                    else it.copy(isReviewing = false, message = result.userMessage())
                }
            }
        }
    }

    // ── Payouts ──

    fun openCreatePayout() {
        val state = _uiState.value
        if (!state.canCreatePayout || state.isPayoutSubmitting) return
        payoutKey = newIdempotencyKey()
        // The amount field starts at the remaining amount to commit, or empty when that is
        // unknown.
        openPayoutDialog(PayoutDialog.Create, amount = state.order?.remainingToCommit.orEmpty())
    }

    // Mark paid and cancel send no idempotency key, so opening their dialogs leaves payoutKey as
    // it is.
    fun openMarkPaid(payoutId: Long) = openPayoutDialog(PayoutDialog.MarkPaid(payoutId))

    fun openCancelPayout(payoutId: Long) = openPayoutDialog(PayoutDialog.Cancel(payoutId))

    fun openPayoutQr(payoutId: Long) {
        openPayoutDialog(PayoutDialog.Qr(payoutId))
        // Opening the dialog clears any earlier QR image and error; the loading flag set here then
        // keeps a spinner up until the answer arrives.
        _uiState.update { it.copy(isQrLoading = true) }
        viewModelScope.launch {
            val result = repository.payoutQr(payoutId)
            _uiState.update {
                // A QR answer arriving after the dialog was closed or replaced is dropped.
                if (it.payoutDialog != PayoutDialog.Qr(payoutId)) it
                else when (result) {
                    is ApiResult.Success -> it.copy(isQrLoading = false, qrImage = result.data)
                    is ApiResult.Error -> it.copy(isQrLoading = false, qrError = result.userMessage())
                }
            }
        }
    }

    // Every open clears all payout inputs and errors, so no UTR or reason carries over between
    // dialogs; only Create gets a prefilled amount.
    private fun openPayoutDialog(dialog: PayoutDialog, amount: String = "") {
        if (_uiState.value.isPayoutSubmitting) return
        _uiState.update {
            it.copy(
                payoutDialog = dialog, payoutAmount = amount, payoutAmountError = null, payoutUtr = "", payoutUtrError = null,
                cancellationReason = "", cancellationReasonError = null, payoutError = null,
                isQrLoading = false, qrError = null, qrImage = null,
            )
        }
    }

    fun dismissPayoutDialog() {
        // Closing is blocked while a payout request runs. The inputs are left as they are, and the
        // next open resets them.
        if (_uiState.value.isPayoutSubmitting) return
        _uiState.update { it.copy(payoutDialog = null, isQrLoading = false, qrImage = null, qrError = null) }
    }

    fun onPayoutAmountChange(value: String) {
        // A changed amount is a different request and gets a new key; unchanged text keeps the
        // key, so a retry is sent under it.
        if (value != _uiState.value.payoutAmount) payoutKey = newIdempotencyKey()
        _uiState.update { it.copy(payoutAmount = value, payoutAmountError = null) }
    }

    fun onPayoutUtrChange(value: String) = _uiState.update { it.copy(payoutUtr = value, payoutUtrError = null) }

    fun onCancellationReasonChange(value: String) =
        _uiState.update { it.copy(cancellationReason = value, cancellationReasonError = null) }

    fun createPayout() {
        val state = _uiState.value
        if (state.payoutDialog != PayoutDialog.Create || state.isPayoutSubmitting) return
        // The amount is checked against remainingToCommit from the last load. Example: 600 with
        // 500 remaining gives the "only … is left" error, and 499.505 fails for having three
        // decimals.
        payoutAmountError(state.payoutAmount, state.order?.remainingToCommit)?.let { error ->
            _uiState.update { it.copy(payoutAmountError = error) }
            return
        }
        // The amount is sent as typed, untrimmed. The values were read before launch, so edits
        // made during the request do not change it.
        submitPayout("Payout created.") { repository.createPayout(orderId, state.payoutAmount, idempotencyKey = payoutKey) }
    }

    fun markPayoutPaid() {
        val state = _uiState.value
        // The payout id comes from the open dialog, so this action only works while that dialog is
        // shown.
        val dialog = state.payoutDialog as? PayoutDialog.MarkPaid ?: return
        if (state.isPayoutSubmitting) return
        payoutUtrError(state.payoutUtr)?.let { error ->
            _uiState.update { it.copy(payoutUtrError = error) }
            return
        }
        submitPayout("Payout marked paid.") { repository.markPayoutPaid(dialog.payoutId, state.payoutUtr) }
    }

    fun cancelPayout() {
        val state = _uiState.value
        val dialog = state.payoutDialog as? PayoutDialog.Cancel ?: return
        if (state.isPayoutSubmitting) return
        cancellationReasonError(state.cancellationReason)?.let { error ->
            _uiState.update { it.copy(cancellationReasonError = error) }
            return
        }
        submitPayout("Payout cancelled.") { repository.cancelPayout(dialog.payoutId, state.cancellationReason) }
    }

    private fun submitPayout(successMessage: String, call: suspend () -> ApiResult<*>) {
        _uiState.update { it.copy(isPayoutSubmitting = true, payoutError = null) }
        viewModelScope.launch {
            when (val result = call()) {
                is ApiResult.Success -> {
                    // The key is renewed after any successful payout action, including mark paid
                    // and cancel, which do not use it.
                    payoutKey = newIdempotencyKey()
                    _uiState.update { it.copy(payoutDialog = null, isPayoutSubmitting = false, message = successMessage) }
                    refresh()
                }
                is ApiResult.Error -> if (result.getCode() in STALE_CODES) {
                    _uiState.update { it.copy(payoutDialog = null, isPayoutSubmitting = false, message = result.message) }
                    refresh()
                } else _uiState.update {
                    // The server's field errors go under their fields; anything else under the dialog's field.
                    val fields = result.fieldErrors
                    it.copy(
                        isPayoutSubmitting = false,
                        payoutAmountError = fields["amount"]?.firstOrNull() ?: it.payoutAmountError,
                        payoutUtrError = fields["utr"]?.firstOrNull() ?: it.payoutUtrError,
                        cancellationReasonError = fields["reason"]?.firstOrNull() ?: it.cancellationReasonError,
                        payoutError = result.userMessage().takeIf { listOf("amount", "utr", "reason").none(fields::containsKey) },
                    )
                }
            }
        }
    }
}
