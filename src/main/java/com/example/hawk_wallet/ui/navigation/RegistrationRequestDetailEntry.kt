/*
 * Navigation entry for a registration request's details: it reads requestId from the back stack
 * arguments and collects the session role, then passes a back callback and a remembered
 * RegistrationRequestDetailContent for that id to SuperAdminOnly.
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

internal class RegistrationRequestDetailEntry(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
    private val adminManagementRepository: AdminManagementRepository,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // With no arguments the id falls back to 0L, and Bundle.getLong also returns 0 when the
        // key is absent.
        val requestId = backStackEntry.arguments?.getLong("requestId") ?: 0L
        val role by sessionManager.roleFlow.collectAsState(initial = null)
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        // requestId is a key, so opening a different request builds a new content object rather
        // than reusing the old id.
        val content = remember(navController, adminManagementRepository, requestId) {
            RegistrationRequestDetailContent(
                navController,
                adminManagementRepository,
                requestId
            )
        }
        SuperAdminOnly(role = role, onBack = onBack, content = { content() })
    }
}
