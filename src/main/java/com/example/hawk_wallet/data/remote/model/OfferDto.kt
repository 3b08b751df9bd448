package com.example.hawk_wallet.data.remote.model

/** An offer open to members: what they pay, the income and the payout target (strings). */
data class OfferDto(
    val id: Long,
    val order_amount: String,
    val income_rate: String,
    val income_amount: String,
    val payout_target: String,
    val valid_to: String?,
)
