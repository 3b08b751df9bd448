/*
 * Shows the payment-methods admin screen inside SuperAdminOnly, which receives the role collected
 * from the session and a back action that pops the navigation stack. Within the guarded content, a
 * factory builds a ViewModel around the repository. The screen gets that ViewModel and the same
 * back action.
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
import com.example.hawk_wallet.ui.screens.admin.AdminPaymentMethodsScreen
import com.example.hawk_wallet.ui.screens.admin.AdminPaymentMethodsViewModel
import com.example.hawk_wallet.ui.screens.admin.SuperAdminOnly

@Composable
internal fun AnimatedContentScope.SuperAdminPaymentMethodsRoute(
    backStackEntry: NavBackStackEntry,
    sessionManager: SessionManager,
    navController: NavHostController,
    adminManagementRepository: AdminManagementRepository
) {
    // Starting from null means SuperAdminOnly sees a null role on the first composition, until
    // roleFlow emits.
    val role by sessionManager.roleFlow.collectAsState(initial = null)
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    SuperAdminOnly(role, onBack) {
        // Keyed on the repository so recompositions reuse one factory rather than building a new
        // one each pass.
        val factory = remember(adminManagementRepository) {
            viewModelFactory {
                initializer {
                    AdminPaymentMethodsViewModel(
                        adminManagementRepository
                    )
                }
            }
        }
        // viewModel returns any instance already held by the current ViewModelStoreOwner; the
        // factory runs only when none exists, so a later repository change does not reach an
        // existing instance.
        val vm: AdminPaymentMethodsViewModel = viewModel(factory = factory)
        AdminPaymentMethodsScreen(vm, onBack)
    }
}
