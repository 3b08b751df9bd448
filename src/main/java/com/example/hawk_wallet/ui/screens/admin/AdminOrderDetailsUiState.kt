/*
 * Holds the state of the admin order screen. It covers the loaded order, the pay-in review dialog
 * and the payout dialogs, each with its own input, field error, busy flag and general error.
 * AdminOrderDetailsViewModel reads canReview and canCreatePayout to decide which actions may
 * start.
 */
package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.ui.model.AdminOrderUiModel
import com.example.hawk_wallet.ui.model.AdminPayoutUiModel
import com.example.hawk_wallet.ui.model.OrderStatus
import com.example.hawk_wallet.ui.model.PayInStatus

/** The payout dialog open on the order screen. */
sealed class PayoutDialog {
    /**
     * Starts a new payout; the view model fills its amount with the order's remaining amount.
     */
    data object Create : PayoutDialog()
    /**
     * Asks for the UTR of the pending payout with this id.
     */
    data class MarkPaid(val payoutId: Long) : PayoutDialog()
    /**
     * Asks for a reason to cancel the payout with this id.
     */
    data class Cancel(val payoutId: Long) : PayoutDialog()
    /**
     * Data class equality lets the view model check that the open QR dialog is still the one for
     * the same payout id.
     */
    data class Qr(val payoutId: Long) : PayoutDialog()
}

/** Callbacks for the payout section and its dialogs. */
class PayoutActions(
    val onOpenCreate: () -> Unit = {},
    val onOpenMarkPaid: (Long) -> Unit = {},
    val onOpenCancel: (Long) -> Unit = {},
    val onOpenQr: (Long) -> Unit = {},
    val onDismiss: () -> Unit = {},
    val onAmountChange: (String) -> Unit = {},
    val onUtrChange: (String) -> Unit = {},
    val onReasonChange: (String) -> Unit = {},
    val onCreate: () -> Unit = {},
    val onMarkPaid: () -> Unit = {},
    val onCancel: () -> Unit = {},
)

/**
 * qrImage is a ByteArray, and data class equality compares arrays by reference. Two states holding
 * equal bytes in different arrays are therefore not equal.
 */
data class AdminOrderDetailsUiState(
    val order: AdminOrderUiModel? = null,
    val receivingUpiId: String? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
    val message: String? = null,
    val isReviewing: Boolean = false,
    val reviewDialog: PayInReviewDialog? = null,
    val rejectionReason: String = "",
    val rejectionReasonError: String? = null,
    val reviewError: String? = null,
    val payoutDialog: PayoutDialog? = null,
    val payoutAmount: String = "",
    val payoutAmountError: String? = null,
    val payoutUtr: String = "",
    val payoutUtrError: String? = null,
    val cancellationReason: String = "",
    val cancellationReasonError: String? = null,
    val isPayoutSubmitting: Boolean = false,
    val payoutError: String? = null,
    val isQrLoading: Boolean = false,
    val qrError: String? = null,
    val qrImage: ByteArray? = null,
) {
    /** Only a pay-in waiting for review can be confirmed or rejected. */
    val canReview: Boolean get() = order?.latestPayIn?.status == PayInStatus.UNDER_REVIEW

    /** Payouts are created once the pay-in is confirmed and while part of the target is uncommitted. */
    val canCreatePayout: Boolean
        get() = order != null && order.remainingToCommit != null &&
            (order.status == OrderStatus.ACTIVE || order.status == OrderStatus.PAYOUT_IN_PROGRESS)

    // Finds a payout of the loaded order by id. It returns null when no order is loaded or the id
    // is not among its payouts.
    fun payout(id: Long): AdminPayoutUiModel? = order?.payouts?.firstOrNull { it.id == id }
}
