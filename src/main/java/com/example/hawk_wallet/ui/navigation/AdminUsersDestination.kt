/*
 * Hosts the admin Users tab: it creates the users ViewModel, sends a row tap to openAdminUser and
 * a chat tap to the new-support-chat route for that member, and draws the admin bottom bar with
 * USERS as the current tab. Tab changes go to onAdminBottomNavSelect.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.AdminUserRepository
import com.example.hawk_wallet.ui.components.AdminBottomNavigation
import com.example.hawk_wallet.ui.components.AdminNavDestination
import com.example.hawk_wallet.ui.screens.admin.AdminUsersScreen
import com.example.hawk_wallet.ui.screens.admin.AdminUsersViewModel

internal class AdminUsersDestination(
    private val openAdminUser: (Long) -> Unit,
    private val navController: NavHostController,
    private val adminUserRepository: AdminUserRepository,
    private val onAdminBottomNavSelect: (AdminNavDestination) -> Unit,
) {

    @Composable
    operator fun invoke() {
        val repository = adminUserRepository
        val viewModel: AdminUsersViewModel = viewModel(
            factory = remember(repository) { viewModelFactory { initializer { AdminUsersViewModel(repository) } } },
        )
        // Unlike the Support tab, this draws the bottom bar with AdminBottomNavigation directly
        // rather than through AdminBottomNavContent; both pass the current tab and a select
        // callback.
        AdminUsersScreen(
            viewModel = viewModel,
            onUserClick = openAdminUser,
            onChatClick = { memberId -> navController.navigate(HawkRoutes.adminSupportNewChat(memberId)) },
            bottomBar = { AdminBottomNavigation(AdminNavDestination.USERS, onAdminBottomNavSelect) },
        )
    }
}
