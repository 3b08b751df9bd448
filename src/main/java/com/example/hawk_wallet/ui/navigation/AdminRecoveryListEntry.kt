/*
 * Entry point for the recovery list route: collects the session role and wraps the list content in
 * SuperAdminOnly, passing it the role and a back callback that pops the navigation stack.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.ui.screens.admin.SuperAdminOnly

/**
 * Shows the recovery request list screen only to super admins.
 */
@Composable
fun AnimatedContentScope.AdminRecoveryListEntry(
    sessionManager: SessionManager,
    navController: NavHostController,
    adminManagementRepository: AdminManagementRepository,
    backStackEntry: NavBackStackEntry,
) {
    // initial = null gives SuperAdminOnly a null role until roleFlow delivers its first value.
    val role by sessionManager.roleFlow.collectAsState(initial = null)
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    // The content receives only the controller and repository; the list content handles navigation
    // to detail entries itself.
    SuperAdminOnly(role = role, onBack = onBack) {
        AdminRecoveryListContent(
            navController = navController,
            adminManagementRepository = adminManagementRepository,
        )
    }
}
