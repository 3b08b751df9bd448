package com.example.hawk_wallet.ui.screens.admin

/**
 * Derived dashboard summary built from [com.example.hawk_wallet.data.remote.model.AdminDashboardDto].
 */
data class AdminDashboardMetrics(
    val totalUsers: Int,
    val activeOrders: Int,
    val pendingPayIns: Int,
    val pendingPayouts: Int,
    val openSupport: Int,
    val ordersAwaitingAction: Int?,
    val liveRunningOrders: Int? = null,
)
