/*
 * Builds the Forgot Password screen inside the navigation graph. When invoked as a composable, it
 * gets a ForgotPasswordViewModel backed by the injected AuthRepository. It then renders the
 * screen, whose only callback pops the back stack to return to the previous destination.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.hawk_wallet.data.repository.AuthRepository
import com.example.hawk_wallet.ui.screens.auth.forgot.ForgotPasswordScreen
import com.example.hawk_wallet.ui.screens.auth.forgot.ForgotPasswordViewModel

/**
 * Destination for the Forgot Password screen. Holds how
 * the screen is created, what the ViewModel is, and how it navigates.
 */
class ForgotPasswordDestination(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // viewModel() returns the instance already stored for the current ViewModelStoreOwner. The
        // factory below therefore runs only the first time, and the screen state survives
        // recomposition.
        val forgotViewModel: ForgotPasswordViewModel = viewModel(
            factory = viewModelFactory {
                initializer { ForgotPasswordViewModel(authRepository) }
            },
        )
        ForgotPasswordScreen(forgotViewModel) { navController.popBackStack() }
    }
}
