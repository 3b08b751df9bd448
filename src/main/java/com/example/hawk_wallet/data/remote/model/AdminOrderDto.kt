package com.example.hawk_wallet.data.remote.model

/** An order as the admin sees it: member, amounts (strings), the SELL payout method, latest pay-in and payouts. */
data class AdminOrderDto(
    val id: Long,
    val reference: String,
    val type: String,
    val status: String,
    val member: AdminMemberSummaryDto,
    val order_amount: String,
    val income_rate: String,
    val income_amount: String,
    val payout_target: String,
    val payout_committed_total: String,
    val payout_paid_total: String,
    val claimed_at: String,
    val expires_at: String?,
    val completed_at: String?,
    val payout_method: PayoutMethodDto?,
    val latest_pay_in: AdminPayInDto?,
    val payouts: List<AdminPayoutDto>?,
    val receiving_upi_id: String?,
)
