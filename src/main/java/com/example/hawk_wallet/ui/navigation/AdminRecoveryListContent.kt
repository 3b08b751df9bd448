/*
 * Builds the recovery request list screen with a RecoveryRequestsViewModel made from the
 * repository. Selecting a request navigates to the detail route built by
 * HawkRoutes.adminRecoveryDetails, and back pops the stack.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.ui.screens.admin.RecoveryRequestsScreen
import com.example.hawk_wallet.ui.screens.admin.RecoveryRequestsViewModel

@Composable
fun AdminRecoveryListContent(
    navController: NavHostController,
    adminManagementRepository: AdminManagementRepository,
) {
    val repository = adminManagementRepository
    // The factory is only invoked when the owner holds no RecoveryRequestsViewModel yet; later
    // compositions get the stored instance.
    val factory = viewModelFactory {
        initializer { RecoveryRequestsViewModel(repository) }
    }
    val vm: RecoveryRequestsViewModel = viewModel(factory = factory)
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    // Keyed on navController so the selection callback keeps its identity across recompositions;
    // the selected id becomes part of the detail route.
    val onSelect: (Long) -> Unit = remember(navController) {
        { id -> navController.navigate(HawkRoutes.adminRecoveryDetails(id)) }
    }
    RecoveryRequestsScreen(
        viewModel = vm,
        onBack = onBack,
        onSelectRequest = onSelect,
    )
}
