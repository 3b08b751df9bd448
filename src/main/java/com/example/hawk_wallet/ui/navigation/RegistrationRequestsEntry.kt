/*
 * Gates the registration requests list on the session role. invoke() collects
 * SessionManager.roleFlow as Compose state and passes the current role to SuperAdminOnly. It also
 * passes a back action and content that builds and invokes RegistrationRequestsContent with the
 * same navController and repository.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.ui.screens.admin.SuperAdminOnly

/**
 * Wrapper that gates the registration requests screen behind
 * [SuperAdminOnly] using the role from the session.
 */
internal class RegistrationRequestsEntry(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
    private val adminManagementRepository: AdminManagementRepository,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Until roleFlow emits, role is null, so SuperAdminOnly is first called with null. Each
        // later emission recomposes this entry with the new role.
        val role by sessionManager.roleFlow.collectAsState(initial = null)
        SuperAdminOnly(
            role = role,
            onBack = { navController.popBackStack() },
            content = {
                RegistrationRequestsContent(
                    navController = navController,
                    adminManagementRepository = adminManagementRepository,
                )()
            }
        )
    }
}
