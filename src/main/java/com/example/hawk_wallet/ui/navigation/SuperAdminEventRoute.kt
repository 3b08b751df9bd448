/*
 * Reads an eventId from the navigation arguments and the session role, then hands both, with a
 * back action, to SuperAdminOnly, whose content shows AuditEventDetailContent for that event.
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

@Composable
internal fun AnimatedContentScope.SuperAdminEventRoute(
    backStackEntry: NavBackStackEntry,
    sessionManager: SessionManager,
    navController: NavHostController,
    adminManagementRepository: AdminManagementRepository
) {
    // A null arguments bundle falls back to 0L, and Bundle.getLong also returns 0L for an absent
    // key, so both cases pass 0 to the detail content.
    val id = backStackEntry.arguments?.getLong("eventId") ?: 0L
    val role by sessionManager.roleFlow.collectAsState(initial = null)
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    SuperAdminOnly(role, onBack) {
        AuditEventDetailContent(navController, adminManagementRepository, id)
    }
}
