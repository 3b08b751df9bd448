/*
 * Builds the Personal Info screen. It gets a PersonalInfoViewModel wired to the injected
 * ProfileRepository and SessionManager, then renders the screen with a back action that pops the
 * navigation stack.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.repository.ProfileRepository
import com.example.hawk_wallet.ui.screens.profile.PersonalInfoScreen
import com.example.hawk_wallet.ui.screens.profile.PersonalInfoViewModel

/**
 * Destination for the Personal Info screen. Holds how
 * the screen is created, what the ViewModel is, and how it navigates.
 */
class PersonalInfoDestination(
    private val navController: NavHostController,
    private val profileRepository: ProfileRepository,
    private val sessionManager: SessionManager,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val viewModel: PersonalInfoViewModel = viewModel(
            factory = viewModelFactory {
                // This runs only when the current ViewModelStoreOwner holds no
                // PersonalInfoViewModel yet. Later recompositions reuse the stored instance, so
                // the repository and session manager are captured once.
                initializer { PersonalInfoViewModel(profileRepository, sessionManager) }
            },
        )
        // The second positional argument is the back callback.
        PersonalInfoScreen(viewModel, { navController.popBackStack() })
    }
}
