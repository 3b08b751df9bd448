/*
 * Earnings and pending payouts as strings, plus a count of active orders.
 */
package com.example.hawk_wallet.data.remote.model

data class HomeSummaryDto(val total_earnings: String, val active_orders: Int, val pending_payouts: String)
