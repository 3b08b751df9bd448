/*
 * Holds one running order as plain fields. Amounts, rates and timestamps are strings, not numbers.
 * Total units, remaining units, progress, creator and expiry may be null, while purchased and
 * reserved units may not.
 */
package com.example.hawk_wallet.data.remote.model

data class RunningOrderDto(
    val id: Long,
    val currency: String,
    val order_amount: String,
    val income_rate: String,
    val status: String,
    val is_unlimited: Boolean,
    val total_units: Int?,
    val purchased_units: Int,
    val reserved_units: Int,
    val remaining_units: Int?,
    val progress_percent: Int?,
    val purchased_amount: String,
    val created_by: RunningOrderCreatorDto?,
    val created_at: String,
    val valid_to: String?
)
