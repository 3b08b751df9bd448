/*
 * A member-side order with its amounts as unparsed strings, a required payout destination, and a
 * summary of only its latest pay-in, which may be null.
 */
package com.example.hawk_wallet.ui.model

data class OrderUiModel(
    val id: Long,
    val reference: String,
    val status: OrderStatus,
    val orderAmount: String,
    val incomeRate: String,
    val incomeAmount: String,
    val payoutTarget: String,
    val payoutMethod: OrderPayoutMethodUiModel,
    val claimedAt: String,
    val expiresAt: String?,
    val activatedAt: String?,
    val completedAt: String?,
    val latestPayIn: PayInSummaryUiModel?,
)

data class PayInSummaryUiModel(
    val status: PayInStatus,
    val amount: String,
    val utr: String,
    val rejectionReason: String,
    val submittedAt: String,
)
