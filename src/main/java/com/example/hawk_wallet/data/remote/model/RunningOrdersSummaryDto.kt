/*
 * Holds aggregate counts across running orders. Unlike the per-order type, none of these fields
 * may be null.
 */
package com.example.hawk_wallet.data.remote.model

data class RunningOrdersSummaryDto(
    val running_orders: Int,
    val unlimited_orders: Int,
    val total_units: Int,
    val purchased_units: Int,
    val reserved_units: Int,
    val remaining_units: Int,
    val purchased_amount: String
)
