/*
 * Resolves the admin account detail route by reading the admin id from the back stack arguments
 * and watching the session role. It then hands the role and a back action to SuperAdminOnly, whose
 * content renders the detail for that id.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.ui.screens.admin.SuperAdminOnly

@Composable
internal fun AdminAccountDetailDestination(
    backStackEntry: NavBackStackEntry,
    sessionManager: SessionManager,
    navController: NavHostController,
    adminManagementRepository: AdminManagementRepository,
) {
    // A missing arguments bundle falls back to 0L instead of failing.
    val adminId = backStackEntry.arguments?.getLong("adminId") ?: 0L
    // The role stays null until roleFlow first emits, so the first composition passes no role to
    // SuperAdminOnly.
    val role by sessionManager.roleFlow.collectAsState(initial = null)
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    SuperAdminOnly(
        role = role,
        onBack = onBack,
        content = { AdminAccountDetailContent(navController, adminManagementRepository, adminId)() },
    )
}
