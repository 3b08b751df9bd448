/*
 * Hosts ProfileScreen in the admin graph, wiring its callbacks to admin routes: personal info goes
 * to the admin personal-info route and back pops the stack. The ProfileViewModel receives the
 * profile, auth and session dependencies through a factory built inline.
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
import com.example.hawk_wallet.data.repository.AuthRepository
import com.example.hawk_wallet.data.repository.ProfileRepository
import com.example.hawk_wallet.ui.screens.profile.ProfileScreen
import com.example.hawk_wallet.ui.screens.profile.ProfileViewModel

/** The admin's own profile: back instead of a bottom bar, personal info, sign out. */
class AdminProfileDestination(
    private val navController: NavHostController,
    private val profileRepository: ProfileRepository,
    private val authRepository: AuthRepository,
    private val sessionManager: SessionManager,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The factory is rebuilt on every recomposition, but viewModel() calls it only when no
        // ProfileViewModel exists yet for this entry.
        val viewModel: ProfileViewModel = viewModel(
            factory = viewModelFactory { initializer { ProfileViewModel(profileRepository, authRepository, sessionManager) } },
        )
        // Sign-out is handed to openLoginAfterSignOut rather than popping the stack.
        ProfileScreen(
            viewModel = viewModel,
            onPersonalInfoClick = { navController.navigate(HawkRoutes.ADMIN_PERSONAL_INFO) },
            onSignedOut = { navController.openLoginAfterSignOut() },
            onBackClick = { navController.popBackStack() },
        )
    }
}
