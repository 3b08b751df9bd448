/*
 * Entry point for the recovery detail route. It reads the request id from the back stack entry and
 * watches the session role. It renders the detail content inside SuperAdminOnly, which gets the
 * role and a pop-back callback.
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
 * Shows the recovery request detail screen only to super admins; the request id comes
 * from the back stack arguments and falls back to 0.
 */
@Composable
fun AnimatedContentScope.AdminRecoveryDetailEntry(
    sessionManager: SessionManager,
    navController: NavHostController,
    adminManagementRepository: AdminManagementRepository,
    backStackEntry: NavBackStackEntry,
) {
    // Bundle.getLong also returns 0 when the key is absent, so a missing bundle and a missing key
    // both end at 0L.
    val requestId = backStackEntry.arguments?.getLong("requestId") ?: 0L
    // The role is null until roleFlow first emits, so SuperAdminOnly sees null on the first
    // composition, and each later emission recomposes this entry.
    val role by sessionManager.roleFlow.collectAsState(initial = null)
    // Remembered per navController so recompositions pass the same lambda instance instead of a
    // new one each time.
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    SuperAdminOnly(role = role, onBack = onBack) {
        AdminRecoveryDetailContent(
            navController = navController,
            adminManagementRepository = adminManagementRepository,
            requestId = requestId,
        )
    }
}
