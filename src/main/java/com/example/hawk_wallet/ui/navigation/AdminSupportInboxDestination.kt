/*
 * Builds the admin Support tab: the inbox ViewModel, the admin bottom bar with SUPPORT marked
 * current, and navigation to a conversation or to the new-chat route. The session role decides
 * whether the inbox treats the user as a super admin, and the screen gets no back action.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.repository.SupportChatRepository
import com.example.hawk_wallet.ui.components.AdminNavDestination
import com.example.hawk_wallet.ui.screens.support.AdminSupportInboxScreen
import com.example.hawk_wallet.ui.screens.support.AdminSupportInboxViewModel

/** The admin's Support tab: conversations open admin_support_chat, "New chat" the member picker. */
internal class AdminSupportInboxDestination(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
    private val supportChatRepository: SupportChatRepository,
    private val onBottomNavSelect: (AdminNavDestination) -> Unit,
) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // Until roleFlow emits, role is null, so isSuperAdmin is false on the first frames and
        // changes once the role arrives.
        val role by sessionManager.roleFlow.collectAsState(initial = null)
        val vm: AdminSupportInboxViewModel =
            viewModel(factory = viewModelFactory { initializer { AdminSupportInboxViewModel(supportChatRepository) } })
        // Only the exact string SUPER_ADMIN turns on super-admin mode; any other role, or null,
        // does not.
        AdminSupportInboxScreen(
            viewModel = vm,
            isSuperAdmin = role == "SUPER_ADMIN",
            onBackClick = null,
            onConversationClick = { navController.navigate(HawkRoutes.adminSupportChat(it)) },
            onNewChatClick = { navController.navigate(HawkRoutes.ADMIN_SUPPORT_NEW_CHAT) },
            bottomBar = { AdminBottomNavContent(onBottomNavSelect)(AdminNavDestination.SUPPORT) },
        )
    }
}
