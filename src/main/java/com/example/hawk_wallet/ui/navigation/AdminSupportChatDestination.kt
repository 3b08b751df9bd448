/*
 * Opens an admin chat with a member whose conversation may not exist yet. The member id comes from
 * the route arguments, and the view model is built around an AdminNewChatSource. The destination
 * then watches that source's startedConversationId. Once it holds an id, the destination navigates
 * to the real conversation route and removes the new-chat entries behind it.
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

import com.example.hawk_wallet.data.repository.SupportChatRepository
import com.example.hawk_wallet.ui.screens.support.AdminNewChatSource
import com.example.hawk_wallet.ui.screens.support.AdminSupportChatScreen
import com.example.hawk_wallet.ui.screens.support.SupportChatViewModel

internal class AdminSupportChatDestination(
    private val navController: NavHostController,
    private val supportChatRepository: SupportChatRepository,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The fallback only applies when the entry has no arguments bundle, giving member 0L.
        val memberId = backStackEntry.arguments?.getLong("memberId") ?: 0L
        val vm: SupportChatViewModel = viewModel(
            factory = viewModelFactory {
                initializer {
                    SupportChatViewModel(
                        AdminNewChatSource(supportChatRepository, memberId),
                        supportChatRepository,
                    )
                }
            },
        )
        // The cast holds only if the stored view model was built by the factory above with an
        // AdminNewChatSource.
        val source = vm.source as AdminNewChatSource
        val createdId by source.startedConversationId.collectAsState()
        // Keyed on createdId, so the effect reruns each time the id changes. A null id does
        // nothing.
        androidx.compose.runtime.LaunchedEffect(createdId) {
            createdId?.let { convId ->
                // Replace the new-chat entry with the conversation once one is started.
                val backTarget = if (navController.previousBackStackEntry?.destination?.route
                    == "admin_support_new_chat") "admin_support_new_chat"
                else "admin_support_new_chat/{memberId}"
                navController.navigate(HawkRoutes.adminSupportChat(convId)) {
                    popUpTo(backTarget) { inclusive = true }
                }
            }
        }
        AdminSupportChatScreen(
            viewModel = vm,
            false,
            onBack = { navController.popBackStack() },
        )
    }
}
