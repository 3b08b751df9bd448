/*
 * Navigation entry for the add-admin route: it collects the session role and passes it, a back
 * callback and a remembered AddAdminContent to SuperAdminOnly, and it leaves the scope and back
 * stack entry arguments unused.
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

internal class AddAdminEntry(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
    private val adminManagementRepository: AdminManagementRepository,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Role stays null until roleFlow first emits, so SuperAdminOnly receives null on the first
        // frames.
        val role by sessionManager.roleFlow.collectAsState(initial = null)
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        // Remembered so the same AddAdminContent instance is reused until the controller or
        // repository changes.
        val content = remember(navController, adminManagementRepository) {
            AddAdminContent(navController, adminManagementRepository)
        }
        SuperAdminOnly(role = role, onBack = onBack, content = { content() })
    }
}
