package com.example.hawk_wallet.data.remote.model

/** total_units is null for an unlimited offer; valid_to (ISO date) is optional. */
data class CreateOfferRequest(
    val order_amount: String,
    val income_rate: String,
    val is_unlimited: Boolean,
    val total_units: Int?,
    val valid_to: String?,
)
