package com.example.hawk_wallet.data.remote.model

/** A payout of an order to the member's SELL payout method (destination). */
data class AdminPayoutDto(
    val id: Long,
    val order_id: Long,
    val amount: String,
    val status: String,
    val utr: String?,
    val created_by: Long,
    val paid_by: Long?,
    val created_at: String,
    val paid_at: String?,
    val destination: PayoutMethodDto,
    val cancellation_reason: String?,
)
