/*
 * Guards the audit log list route by collecting the session role and passing it, with a back
 * action, to SuperAdminOnly, which is given the list content to show.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.ui.screens.admin.SuperAdminOnly

@Composable
internal fun AuditLogListDestination(
    sessionManager: SessionManager,
    navController: NavHostController,
    adminManagementRepository: AdminManagementRepository,
) {
    // Starts as null before roleFlow's first emission, so the guard first receives no role.
    val role by sessionManager.roleFlow.collectAsState(initial = null)
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    SuperAdminOnly(
        role = role,
        onBack = onBack,
        content = { AuditLogListContent(navController, adminManagementRepository) },
    )
}
