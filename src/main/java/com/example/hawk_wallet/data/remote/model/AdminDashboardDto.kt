/*
 * Carries admin dashboard counters; each may be null, and live_running_orders defaults to null
 * when omitted.
 */
package com.example.hawk_wallet.data.remote.model

data class AdminDashboardDto(
    val total_users: Int?,
    val active_orders: Int?,
    val pending_payins: Int?,
    val pending_payouts: Int?,
    val open_support: Int?,
    val orders_awaiting_action: Int?,
    val live_running_orders: Int? = null,
)
