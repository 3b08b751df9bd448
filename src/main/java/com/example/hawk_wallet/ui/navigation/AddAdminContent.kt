/*
 * Shows the add-admin form with an AddAdminViewModel built from the given repository, pops the
 * stack on Back and, once an admin is created, opens that account's details.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController

import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.ui.screens.admin.AddAdminScreen
import com.example.hawk_wallet.ui.screens.admin.AddAdminViewModel

internal class AddAdminContent(
    private val navController: NavHostController,
    private val repository: AdminManagementRepository,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The factory runs only when the current ViewModelStoreOwner holds no AddAdminViewModel
        // yet, so recompositions reuse the first instance.
        val vm: AddAdminViewModel = viewModel(
            factory = viewModelFactory {
                initializer { AddAdminViewModel(repository) }
            },
        )
        // The trailing Unit discards popBackStack's Boolean so the lambda's type is () -> Unit.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        val onSaved: (Long) -> Unit = remember(navController) {
            { id: Long ->
                // Replace the add-admin screen with the new account's details
                navController.navigate(HawkRoutes.adminAccountDetails(id)) {
                    // The inclusive pop also removes the admin_add_account destination, so Back
                    // from the details skips the form.
                    popUpTo("admin_add_account") { inclusive = true }
                }
                Unit
            }
        }
        AddAdminScreen(
            viewModel = vm,
            onBack = onBack,
            onAdminCreated = onSaved,
        )
    }
}
