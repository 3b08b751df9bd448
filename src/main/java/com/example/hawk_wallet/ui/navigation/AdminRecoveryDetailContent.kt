/*
 * Builds the recovery request detail screen by creating a RecoveryRequestDetailViewModel for the
 * given repository and request id. It then passes that view model to RecoveryRequestDetailScreen
 * with a back callback that pops the navigation stack.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.ui.screens.admin.RecoveryRequestDetailScreen
import com.example.hawk_wallet.ui.screens.admin.RecoveryRequestDetailViewModel

@Composable
fun AdminRecoveryDetailContent(
    navController: NavHostController,
    adminManagementRepository: AdminManagementRepository,
    requestId: Long,
) {
    val repository = adminManagementRepository
    val factory = viewModelFactory {
        initializer { RecoveryRequestDetailViewModel(repository, requestId) }
    }
    // viewModel() runs the factory only when the current ViewModelStoreOwner has no instance of
    // this class yet, so the requestId captured at first creation stays in use for that owner.
    val vm: RecoveryRequestDetailViewModel = viewModel(factory = factory)
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    RecoveryRequestDetailScreen(
        viewModel = vm,
        onBack = onBack,
    )
}
