/*
 * Composes the member profile entry and wires its callbacks. Personal info and change password
 * push their routes, and sign-out goes through openLoginAfterSignOut. Orders, team and bottom-nav
 * choices go straight to the lambdas the caller supplied. A view model is created or reused per
 * entry, and the one-time message is read from this entry's saved state.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.repository.AuthRepository
import com.example.hawk_wallet.data.repository.ProfileRepository
import com.example.hawk_wallet.ui.components.HawkNavDestination
import com.example.hawk_wallet.ui.screens.profile.ProfileScreen
import com.example.hawk_wallet.ui.screens.profile.ProfileViewModel

/**
 * The member's profile. The "profile_message" that change password leaves on this entry is taken once (removed),
 * so it does not show again on the next visit.
 */
class ProfileDestination(
    private val navController: NavHostController,
    private val onOrdersClick: () -> Unit,
    private val onTeamClick: () -> Unit,
    private val onBottomNavSelect: (HawkNavDestination) -> Unit,
    private val profileRepository: ProfileRepository,
    private val authRepository: AuthRepository,
    private val sessionManager: SessionManager,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val viewModel: ProfileViewModel = viewModel(
            factory = viewModelFactory { initializer { ProfileViewModel(profileRepository, authRepository, sessionManager) } },
        )
        // remember runs the remove only when this call first enters composition. Recompositions
        // reuse that value, so the message stays shown while the entry is composed. A later visit
        // that composes it again gets null, and null means no message.
        val message = remember { backStackEntry.savedStateHandle.remove<String>(HawkRoutes.PROFILE_MESSAGE_KEY) }
        ProfileScreen(
            viewModel = viewModel,
            onPersonalInfoClick = { navController.navigate(HawkRoutes.PROFILE_PERSONAL_INFO) },
            onSignedOut = { navController.openLoginAfterSignOut() },
            message = message,
            onChangePasswordClick = { navController.navigate(HawkRoutes.PROFILE_CHANGE_PASSWORD) },
            onOrdersClick = onOrdersClick,
            onTeamClick = onTeamClick,
            onBottomNavSelect = onBottomNavSelect,
        )
    }
}

/** Login with the whole back stack cleared, so Back cannot return to a signed-in screen. */
internal fun NavHostController.openLoginAfterSignOut() = navigate(HawkRoutes.LOGIN) {
    // With graph.id as the target and inclusive = true, nothing is left under the pushed LOGIN, so
    // it becomes the only entry.
    popUpTo(graph.id) { inclusive = true }
}
