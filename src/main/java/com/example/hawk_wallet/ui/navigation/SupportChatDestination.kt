/*
 * Opens the admin side of a support conversation. The route's conversation id and the shared
 * repository build an admin chat source, which feeds the chat view model together with the
 * repository. The session role switches super admin mode on or off.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.repository.SupportChatRepository
import com.example.hawk_wallet.ui.screens.support.AdminSupportChatScreen
import com.example.hawk_wallet.ui.screens.support.AdminSupportChatSource
import com.example.hawk_wallet.ui.screens.support.SupportChatViewModel

/** Администраторский чат поддержки. Строится фабрикой с общим SupportChatRepository. */
internal class SupportChatDestination(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
    private val supportChatRepository: SupportChatRepository,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing id becomes an empty string rather than null and is passed on unchanged.
        val conversationId = backStackEntry.arguments?.getString("conversationId").orEmpty()
        // The role starts as null until the flow emits, so on first composition isSuperAdmin is
        // false.
        val role by sessionManager.roleFlow.collectAsState(initial = null)
        val repo = supportChatRepository
        // The factory is keyed on the repository and the conversation id, so a new one is made
        // only when either changes.
        val factory = remember(repo, conversationId) {
            viewModelFactory {
                initializer {
                    SupportChatViewModel(AdminSupportChatSource(repo, conversationId), repo)
                }
            }
        }
        val vm: SupportChatViewModel = viewModel(factory = factory)
        AdminSupportChatScreen(
            viewModel = vm,
            isSuperAdmin = role == "SUPER_ADMIN",
            onBack = { navController.popBackStack() },
        )
    }
}
