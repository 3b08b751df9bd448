package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import com.example.hawk_wallet.ui.components.AdminBottomNavigation
import com.example.hawk_wallet.ui.components.AdminNavDestination

/** The admin bottom bar for a tab screen, which passes its own tab as the current one. */
fun AdminBottomNavContent(onAdminBottomNavSelect: (AdminNavDestination) -> Unit): @Composable (AdminNavDestination) -> Unit =
    { current -> AdminBottomNavigation(current, onAdminBottomNavSelect) }
