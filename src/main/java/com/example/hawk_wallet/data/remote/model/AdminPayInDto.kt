package com.example.hawk_wallet.data.remote.model

/** A member's pay-in (UTR) on an order; reviewed_by is the reviewing admin's id. */
data class AdminPayInDto(
    val id: Long,
    val amount: String,
    val utr: String,
    val status: String,
    val paid_from: BuyMethodDto?,
    val submitted_at: String,
    val reviewed_at: String?,
    val reviewed_by: Long?,
    val rejection_reason: String?,
)
