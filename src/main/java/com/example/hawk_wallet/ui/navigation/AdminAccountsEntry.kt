/*
 * Composes the admin accounts destination. It collects the session role and passes it, with a back
 * action, to SuperAdminOnly, whose content lambda runs HawkNavHostAdminAccounts.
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
 * Admin accounts destination, shown only to super admins based on the current session role.
 */
internal class AdminAccountsEntry(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
    private val adminManagementRepository: AdminManagementRepository,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The role is null until roleFlow first emits, and the composable then recomposes with
        // each new role value.
        val role by sessionManager.roleFlow.collectAsState(initial = null)
        // Remembered per navController so recomposition reuses one lambda, which pops a single
        // back stack entry.
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        SuperAdminOnly(
            role = role,
            onBack = onBack,
        ) {
            // A new wrapper is built on each composition, but it holds no state of its own; its
            // ViewModel lives in the ViewModelStoreOwner's store.
            HawkNavHostAdminAccounts(
                navController = navController,
                adminManagementRepository = adminManagementRepository,
            )()
        }
    }
}
