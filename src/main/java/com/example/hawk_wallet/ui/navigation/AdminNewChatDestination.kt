/*
 * Builds the admin member-picker destination by creating its view model from the support chat
 * repository and rendering the picker screen. The screen's callbacks become navigation: back pops
 * the stack, opening a conversation replaces the picker with that chat, and starting a chat pushes
 * the per-member new-chat route.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.hawk_wallet.data.repository.SupportChatRepository
import com.example.hawk_wallet.ui.screens.support.AdminChatMembersViewModel
import com.example.hawk_wallet.ui.screens.support.AdminNewChatScreen

internal class AdminNewChatDestination(
    private val navController: NavHostController,
    private val supportChatRepository: SupportChatRepository,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // viewModel() looks up the current view-model store owner first, so the factory only runs
        // when no instance is stored there yet.
        val vm: AdminChatMembersViewModel = viewModel(
            factory = viewModelFactory {
                initializer { AdminChatMembersViewModel(supportChatRepository) }
            },
        )
        AdminNewChatScreen(
            viewModel = vm,
            onBackClick = { navController.popBackStack() },
            onOpenConversation = { convId ->
                // Remove the member picker from the back stack once the chat opens.
                navController.navigate(HawkRoutes.adminSupportChat(convId)) {
                    // Inclusive means the "admin_support_new_chat" entry itself is popped along
                    // with anything above it, so back from the chat skips the picker.
                    popUpTo("admin_support_new_chat") { inclusive = true }
                }
            },
            onStartChat = { memberId ->
                // Open the new-chat route for the chosen member.
                navController.navigate(HawkRoutes.adminSupportNewChat(memberId))
            },
        )
    }
}
