/*
 * Renders the list of registration requests. invoke() gets a RegistrationRequestsViewModel built
 * from the held AdminManagementRepository and hands it to RegistrationRequestsScreen with two
 * callbacks. One callback pops the back stack and the other opens a request's detail route.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.ui.screens.admin.RegistrationRequestsScreen
import com.example.hawk_wallet.ui.screens.admin.RegistrationRequestsViewModel

/**
 * Composable helper that builds the [RegistrationRequestsViewModel] and renders the screen.
 */
internal class RegistrationRequestsContent(
    private val navController: NavHostController,
    private val adminManagementRepository: AdminManagementRepository,
) {
    @Composable
    operator fun invoke() {
        // Created through the factory only on first use for the current ViewModelStoreOwner, then
        // reused across recompositions.
        val registrationRequestsViewModel: RegistrationRequestsViewModel = viewModel(
            factory = viewModelFactory {
                initializer { RegistrationRequestsViewModel(adminManagementRepository) }
            }
        )
        RegistrationRequestsScreen(
            viewModel = registrationRequestsViewModel,
            onBack = { navController.popBackStack() },
            onNavigate = { id -> navController.navigate(HawkRoutes.adminRegistrationDetails(id)) }
        )
    }
}
