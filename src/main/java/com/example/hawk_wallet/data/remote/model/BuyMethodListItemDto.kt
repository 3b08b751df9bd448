package com.example.hawk_wallet.data.remote.model

/** A saved BUY account; upi_id is what the member pays from. */
data class BuyMethodListItemDto(
    val id: Long,
    val provider_code: String,
    val provider_name: String,
    val upi_id: String,
    val label: String,
    val is_active: Boolean,
    val is_default: Boolean,
)
