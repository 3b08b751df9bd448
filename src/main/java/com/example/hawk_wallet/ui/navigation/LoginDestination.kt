/*
 * Composes the login entry: it gets or creates a LoginViewModel, watches this entry's saved state
 * for a notice, and turns each screen outcome into navigation. A sign-in replaces the whole graph
 * with the route for the returned role. A forced password change first gives the token to the
 * shared view model and only then opens its screen.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.repository.AuthRepository
import com.example.hawk_wallet.ui.screens.auth.forgot.LoginScreen
import com.example.hawk_wallet.ui.screens.auth.forgot.LoginViewModel
import com.example.hawk_wallet.ui.screens.auth.forgot.SetNewPasswordViewModel

/**
 * Destination for the Login screen. Shows the notice other screens leave under "login_notice" on
 * this entry, and hands a reset token to the shared [SetNewPasswordViewModel].
 */
class LoginDestination(
    private val navController: NavHostController,
    private val setNewPasswordViewModel: SetNewPasswordViewModel,
    private val authRepository: AuthRepository,
    private val sessionManager: SessionManager,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val loginViewModel: LoginViewModel = viewModel(
            factory = viewModelFactory {
                initializer { LoginViewModel(authRepository, sessionManager) }
            },
        )
        // getStateFlow yields null while the key is absent, and any later set on this entry's
        // handle recomposes the screen with the new text. Collecting it leaves the value in the
        // handle.
        val notice by backStackEntry.savedStateHandle
            .getStateFlow<String?>(HawkRoutes.LOGIN_NOTICE_KEY, null)
            .collectAsState()
        // In onMustChangePassword, start runs before navigate, so the set-password view model
        // already holds the token when its screen first composes. launchSingleTop on both pushes
        // stops a repeated tap from stacking a second copy of the same route.
        LoginScreen(
            viewModel = loginViewModel,
            notice = notice,
            onSignedIn = { role ->
                // As after a password reset: the whole graph goes, so Back cannot return to login.
                navController.navigate(HawkRoutes.destinationForRole(role)) {
                    // popUpTo the graph's own id with inclusive = true removes every entry, the
                    // start destination included, before the role's destination is pushed.
                    popUpTo(navController.graph.id) { inclusive = true }
                }
            },
            onMustChangePassword = { resetToken ->
                setNewPasswordViewModel.start(resetToken)
                navController.navigate(HawkRoutes.SET_NEW_PASSWORD) { launchSingleTop = true }
            },
            onForgotPassword = { navController.navigate(HawkRoutes.FORGOT_PASSWORD) { launchSingleTop = true } },
        )
    }
}
