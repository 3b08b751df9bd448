package com.example.hawk_wallet.data.remote.model

/** The BUY account returned by add, default and deactivate; callers read none of its fields. */
data class BuyMethodDto(
    val id: Long,
    val provider_code: String,
    val provider_name: String,
    val upi_id: String,
    val label: String,
    val is_active: Boolean,
    val is_default: Boolean,
)
