/*
 * Fixed tab sets for the two bottom bars: each member tab carries its own label text and Material
 * icon, while the admin tabs are bare constants with no label or icon attached.
 */
package com.example.hawk_wallet.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.ui.graphics.vector.ImageVector

/** Tabs of the member bottom bar. */
enum class HawkNavDestination(val label: String, val icon: ImageVector) {
    /**
     * Reordering these entries changes their ordinals and the order of entries.
     */
    HOME("Home", Icons.Filled.Home),
    ORDERS("Orders", Icons.AutoMirrored.Filled.ReceiptLong),
    WALLET("Wallet", Icons.Filled.AccountBalanceWallet),
    TEAM("Team", Icons.Filled.Groups),
    PROFILE("Profile", Icons.Filled.Person),
}

/** Tabs of the admin bottom bar. */
enum class AdminNavDestination { DASHBOARD, ORDERS, SUPPORT, USERS, MORE }
