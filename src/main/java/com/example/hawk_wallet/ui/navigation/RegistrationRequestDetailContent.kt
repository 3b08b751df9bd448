/*
 * Renders the detail screen for one registration request. invoke() gets a
 * RegistrationRequestDetailViewModel bound to the held repository and requestId. It then shows
 * RegistrationRequestDetailScreen with that view model and a back action that pops navController's
 * back stack.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.ui.screens.admin.RegistrationRequestDetailScreen
import com.example.hawk_wallet.ui.screens.admin.RegistrationRequestDetailViewModel

/**
 * Composable helper that builds the [RegistrationRequestDetailViewModel] for a
 * given [requestId] and renders the screen.
 */
internal class RegistrationRequestDetailContent(
    private val navController: NavHostController,
    private val adminManagementRepository: AdminManagementRepository,
    private val requestId: Long,
) {
    @Composable
    operator fun invoke() {
        // The factory is used only when no RegistrationRequestDetailViewModel exists yet for the
        // current ViewModelStoreOwner. An existing instance is returned as is, so a different
        // requestId given to a later holder does not reach it.
        val registrationRequestDetailViewModel: RegistrationRequestDetailViewModel = viewModel(
            factory = viewModelFactory {
                initializer {
                    RegistrationRequestDetailViewModel(
                        repository = adminManagementRepository,
                        requestId = requestId,
                    )
                }
            }
        )
        RegistrationRequestDetailScreen(
            viewModel = registrationRequestDetailViewModel,
            onBack = { navController.popBackStack() },
        )
    }
}
