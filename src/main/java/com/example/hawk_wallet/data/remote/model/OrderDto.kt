package com.example.hawk_wallet.data.remote.model

/** A member's own order; payout_method is the SELL account chosen at claim. */
data class OrderDto(
    val id: Long,
    val reference: String,
    val status: String,
    val order_amount: String,
    val income_rate: String,
    val income_amount: String,
    val payout_target: String,
    val payout_method: PayoutMethodDto,
    val claimed_at: String,
    val expires_at: String?,
    val activated_at: String?,
    val completed_at: String?,
    val latest_pay_in: MemberPayInDto?,
)
