package com.example.hawk_wallet.data.remote.model

/** A saved SELL account; payouts are sent to upi_id. */
data class PayoutMethodListItemDto(
    val id: Long,
    val provider_code: String,
    val provider_name: String,
    val upi_id: String,
    val label: String,
    val is_active: Boolean,
    val is_default: Boolean,
)
