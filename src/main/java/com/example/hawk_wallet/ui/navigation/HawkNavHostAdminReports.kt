/*
 * Gets an AdminReportsViewModel for the current ViewModelStoreOwner, creating it from the injected
 * repository only when the store lacks one. It then shows AdminReportsScreen with a back action
 * that pops one back stack entry.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.ui.screens.admin.AdminReportsScreen
import com.example.hawk_wallet.ui.screens.admin.AdminReportsViewModel

/** Admin reports destination: builds its AdminReportsViewModel and shows the reports screen. */
internal class HawkNavHostAdminReports(
    private val navController: NavHostController,
    private val adminManagementRepository: AdminManagementRepository,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val repository = adminManagementRepository
        // A new factory is built on each composition, yet its initializer runs only on first
        // creation; later calls return the stored instance and ignore the factory.
        val factory =
            viewModelFactory {
                initializer { AdminReportsViewModel(repository) }
            }
        val owner = LocalViewModelStoreOwner.current
        // Fails fast with IllegalStateException when no owner is provided, rather than handing
        // null to viewModel().
        checkNotNull(value = owner) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }
        val reportsViewModel: AdminReportsViewModel = viewModel(viewModelStoreOwner = owner, factory = factory)
        // Remembered so the lambda stays the same until navController changes.
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        AdminReportsScreen(viewModel = reportsViewModel, onBack = onBack)
    }
}
