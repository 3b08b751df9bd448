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
import com.example.hawk_wallet.ui.screens.profile.ChangePasswordScreen
import com.example.hawk_wallet.ui.screens.profile.ChangePasswordViewModel

/**
 * Destination for the Change Password screen. Holds how
 * the screen is created, what the ViewModel is, and how it navigates.
 */
class ChangePasswordDestination(
    private val navController: NavHostController,
    private val profileRepository: ProfileRepository,
    private val sessionManager: SessionManager,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The factory is skipped when this entry already holds a ChangePasswordViewModel.
        val vm: ChangePasswordViewModel = viewModel(
            factory = viewModelFactory {
                initializer { ChangePasswordViewModel(profileRepository, sessionManager) }
            },
        )
        // The message is written before popping because after the pop previousBackStackEntry would
        // point one entry further back. With no previous entry, the message is dropped and only
        // the pop happens. The receiving screen must read the same "profile_message" key.
        ChangePasswordScreen(
            viewModel = vm,
            onNavigateBack = { navController.popBackStack() },
            onSuccess = { msg ->
                // Hand the result message to the previous screen before going back
                navController.previousBackStackEntry?.savedStateHandle?.set("profile_message", msg)
                navController.popBackStack()
            },
        )
    }
}
