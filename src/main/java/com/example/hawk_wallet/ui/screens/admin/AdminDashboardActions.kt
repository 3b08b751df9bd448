package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.ui.components.AdminNavDestination

/**
 * Grouped navigation / click actions for the admin dashboard.
 */
data class AdminDashboardActions(
    val onProfileClick: () -> Unit = {},
    val onPayInReviewsClick: () -> Unit = {},
    val onPayoutsPendingClick: () -> Unit = {},
    val onOrdersAwaitingClick: () -> Unit = {},
    val onLiveRunningOrdersClick: () -> Unit = {},
    val onSupportClick: () -> Unit = {},
    val onBottomNavSelect: (AdminNavDestination) -> Unit = {},
)
