/*
 * UI models for the admin order view: an order with its member, amounts, latest pay-in and list of
 * payouts, with amounts and times kept as backend strings. Only remainingToCommit computes
 * anything, subtracting the committed payout total from the target.
 */
package com.example.hawk_wallet.ui.model

import java.math.BigDecimal

enum class OrderType {
    AUTO, UNKNOWN;

    companion object {
        /**
         * Matches the API string exactly against entry names, so a case difference or null maps to
         * UNKNOWN.
         */
        fun fromApi(value: String?): OrderType = entries.firstOrNull { it.name == value } ?: UNKNOWN
    }
}

data class AdminOrderUiModel(
    val id: Long,
    val memberId: Long,
    val memberName: String,
    val type: OrderType,
    val status: OrderStatus,
    val orderAmount: String,
    val incomeRate: String,
    val incomeAmount: String,
    val payoutTarget: String,
    val payoutCommittedTotal: String,
    val payoutPaidTotal: String,
    val claimedAt: String,
    val expiresAt: String?,
    val completedAt: String?,
    val payoutMethodLabel: String,
    val payoutMethod: OrderPayoutMethodUiModel?,
    val latestPayIn: AdminPayInUiModel?,
    val payouts: List<AdminPayoutUiModel>,
    val reference: String = "Order #$id",
) {
    /** Payout target less pending and paid payouts; null when nothing is left (or amounts don't parse). */
    val remainingToCommit: String?
        get() {
            // Either amount failing to parse returns null early; target 500.00 minus committed 200
            // leaves 300.00, while 500 minus 500 gives zero, which takeIf turns into null.
            val left = (payoutTarget.toBigDecimalOrNull() ?: return null) - (payoutCommittedTotal.toBigDecimalOrNull() ?: return null)
            return left.takeIf { it > BigDecimal.ZERO }?.toPlainString()
        }
}

data class AdminPayInUiModel(
    val id: Long,
    val amount: String,
    val utr: String,
    val status: PayInStatus,
    val paidFrom: OrderPayoutMethodUiModel?,
    val submittedAt: String,
    val reviewedAt: String?,
    val reviewedBy: Long?,
    val rejectionReason: String,
)

data class AdminPayoutUiModel(
    val id: Long,
    val amount: String,
    val status: PayoutStatus,
    val utr: String,
    val createdBy: Long,
    val paidBy: Long?,
    val createdAt: String,
    val paidAt: String?,
    val destination: OrderPayoutMethodUiModel,
    val cancellationReason: String,
)
