package com.example.hawk_wallet.data.remote.model

/** A SELL account as returned by add, default and deactivate, and as an order's payout target. */
data class PayoutMethodDto(
    val id: Long,
    val provider_code: String,
    val provider_name: String,
    val upi_id: String,
    val label: String,
    val is_active: Boolean,
    val is_default: Boolean,
)
