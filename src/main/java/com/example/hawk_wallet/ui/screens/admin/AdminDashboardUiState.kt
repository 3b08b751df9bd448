/*
 * Turns a dashboard DTO into metrics and defines the screen state that carries them, along with
 * loading and error fields.
 */
package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.remote.model.AdminDashboardDto

/**
 * Returns null when any of the required counters is missing.
 */
fun AdminDashboardDto.toMetrics(): AdminDashboardMetrics? {
    val users = total_users ?: return null
    val orders = active_orders ?: return null
    val payIns = pending_payins ?: return null
    val payouts = pending_payouts ?: return null
    val support = open_support ?: return null
    // Only the five required counters are checked; the awaiting-action and live-running counts
    // pass through as they are and may be null.
    return AdminDashboardMetrics(
        totalUsers = users,
        activeOrders = orders,
        pendingPayIns = payIns,
        pendingPayouts = payouts,
        openSupport = support,
        ordersAwaitingAction = orders_awaiting_action,
        liveRunningOrders = live_running_orders,
    )
}

/**
 * All fields have defaults, so an empty constructor gives an idle state with no metrics and no
 * error.
 */
data class AdminDashboardUiState(
    val metrics: AdminDashboardMetrics? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
)
