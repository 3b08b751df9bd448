/*
 * Opens one member's admin detail page from the userId route argument, sending order taps to the
 * supplied callback and the chat action to a new support chat with that member. The ViewModel is
 * tied to the back stack entry, and canManageStatus follows the session role.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.repository.AdminUserRepository
import com.example.hawk_wallet.ui.screens.admin.AdminUserDetailScreen
import com.example.hawk_wallet.ui.screens.admin.AdminUserDetailViewModel

/** Status and review actions are offered to Super Admins only. */
internal class AdminUserDetailDestination(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
    private val openAdminOrder: (Long) -> Unit,
    private val adminUserRepository: AdminUserRepository,
) {

    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // A missing bundle or key falls back to 0L.
        val userId = backStackEntry.arguments?.getLong("userId") ?: 0L
        // Null before the first emission, so canManageStatus starts false even for a super admin
        // and turns true once the role arrives.
        val role by sessionManager.roleFlow.collectAsState(initial = null)
        val repository = adminUserRepository
        val viewModel: AdminUserDetailViewModel = viewModel(
            factory = remember(repository, userId) { viewModelFactory { initializer { AdminUserDetailViewModel(repository, userId) } } },
        )
        AdminUserDetailScreen(
            viewModel = viewModel,
            canManageStatus = role == "SUPER_ADMIN",
            onBackClick = { navController.popBackStack() },
            onOpenOrder = openAdminOrder,
            onChatClick = { memberId -> navController.navigate(HawkRoutes.adminSupportNewChat(memberId)) },
        )
    }
}
