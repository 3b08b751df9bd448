/*
 * Shows the system report screen inside SuperAdminOnly, which receives the session role and a back
 * action that pops the navigation stack. The guarded content builds a SystemReportViewModel around
 * the repository through a remembered factory. It passes the ViewModel and the back action to
 * SystemReportScreen.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.ui.screens.admin.SuperAdminOnly
import com.example.hawk_wallet.ui.screens.admin.SystemReportScreen
import com.example.hawk_wallet.ui.screens.admin.SystemReportViewModel

@Composable
internal fun AnimatedContentScope.SuperAdminSystemReportRoute(
    backStackEntry: NavBackStackEntry,
    sessionManager: SessionManager,
    navController: NavHostController,
    adminManagementRepository: AdminManagementRepository
) {
    val role by sessionManager.roleFlow.collectAsState(initial = null)
    // Remembered against navController, so the same lambda goes to both SuperAdminOnly and the
    // screen on every recomposition while the controller is unchanged.
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    SuperAdminOnly(role, onBack) {
        val factory = remember(adminManagementRepository) {
            viewModelFactory {
                initializer {
                    SystemReportViewModel(
                        adminManagementRepository
                    )
                }
            }
        }
        // The factory and this call sit inside the content lambda, so they run only if
        // SuperAdminOnly invokes that lambda.
        val vm: SystemReportViewModel = viewModel(factory = factory)
        SystemReportScreen(vm, onBack)
    }
}
