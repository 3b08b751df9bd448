/*
 * Shows one payout's admin details, keyed by the payoutId route argument, and forwards taps on its
 * order or user to the callbacks passed in. The ViewModel is built once per back stack entry with
 * that id, and back pops the stack.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.AdminOrderRepository
import com.example.hawk_wallet.ui.screens.admin.AdminPayoutDetailScreen
import com.example.hawk_wallet.ui.screens.admin.AdminPayoutDetailViewModel

internal class AdminPayoutDetailDestination(
    private val navController: NavHostController,
    private val openAdminOrder: (Long) -> Unit,
    private val openAdminUser: (Long) -> Unit,
    private val adminOrderRepository: AdminOrderRepository,
) {

    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // A missing bundle and a missing key both give 0L, which the ViewModel then receives as an
        // ordinary id.
        val payoutId = backStackEntry.arguments?.getLong("payoutId") ?: 0L
        val repository = adminOrderRepository
        val viewModel: AdminPayoutDetailViewModel = viewModel(
            factory = remember(repository, payoutId) {
                viewModelFactory { initializer { AdminPayoutDetailViewModel(repository, payoutId) } }
            },
        )
        AdminPayoutDetailScreen(
            viewModel = viewModel,
            onBackClick = { navController.popBackStack() },
            onOpenOrder = openAdminOrder,
            onOpenUser = openAdminUser,
        )
    }
}
