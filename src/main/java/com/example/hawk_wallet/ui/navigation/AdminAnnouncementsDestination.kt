/*
 * Routes to the announcements screen only through SuperAdminOnly, which receives the session role
 * as it arrives and the shared back action. The ViewModel is requested inside that gate's content
 * lambda, so it is created only when the gate composes its content, and the gate and the screen's
 * back button use the same popBackStack lambda.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.ui.screens.admin.AdminAnnouncementsScreen
import com.example.hawk_wallet.ui.screens.admin.AdminAnnouncementsViewModel
import com.example.hawk_wallet.ui.screens.admin.SuperAdminOnly

@Composable
internal fun AdminAnnouncementsDestination(
    sessionManager: SessionManager,
    navController: NavHostController,
    adminManagementRepository: AdminManagementRepository,
) {
    // Starts as null, so the gate first sees no role.
    val role by sessionManager.roleFlow.collectAsState(initial = null)
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    SuperAdminOnly(role, onBack) {
        val vm: AdminAnnouncementsViewModel = viewModel(
            factory = viewModelFactory { initializer { AdminAnnouncementsViewModel(adminManagementRepository) } },
        )
        AdminAnnouncementsScreen(vm, onBackClick = onBack)
    }
}
