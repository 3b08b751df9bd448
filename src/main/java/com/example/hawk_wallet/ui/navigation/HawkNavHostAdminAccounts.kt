/*
 * Gets an AdminAccountsViewModel, built from the injected repository through a factory, from the
 * current ViewModelStoreOwner. It then passes the ViewModel to AdminAccountsScreen with callbacks
 * for going back, opening an account's details by id, and adding an account. The callbacks are
 * remembered per navController, so recomposition reuses the same lambdas.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController

import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.ui.screens.admin.AdminAccountsScreen
import com.example.hawk_wallet.ui.screens.admin.AdminAccountsViewModel

/** Admin accounts content: builds its AdminAccountsViewModel and wires the list screen's navigation. */
internal class HawkNavHostAdminAccounts(
    private val navController: NavHostController,
    private val adminManagementRepository: AdminManagementRepository,
) {
    @Composable
    operator fun invoke() {
        val repository = adminManagementRepository
        // The factory is rebuilt on every composition, but viewModel() only calls the initializer
        // when the owner's store has no AdminAccountsViewModel yet, so the repository is captured
        // once.
        val factory =
            viewModelFactory {
                initializer { AdminAccountsViewModel(repository) }
            }
        val owner = LocalViewModelStoreOwner.current
        // Throws IllegalStateException with this message when no owner is present in the
        // composition, instead of passing null to viewModel().
        checkNotNull(value = owner) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }
        val accountsViewModel: AdminAccountsViewModel = viewModel(viewModelStoreOwner = owner, factory = factory)
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        val onAccountClick = remember(navController) { { id: Long -> navController.navigate(HawkRoutes.adminAccountDetails(id)) } }
        val onAddAccount =
            remember(navController) {
                {
                    navController.navigate(route = "admin_add_account") {
                        // Stops a repeated tap from stacking a second add-account screen when that
                        // screen is already on top of the back stack.
                        launchSingleTop = true
                    }
                }
            }
        AdminAccountsScreen(
            viewModel = accountsViewModel,
            onBack = onBack,
            onAccountClick = onAccountClick,
            onAddAccount = onAddAccount,
        )
    }
}
