/*
 * Shows the admin payouts list. The optional "status" route argument becomes the initial
 * AdminPayoutFilter through fromApi, and an AdminPayoutsViewModel is built from that filter and
 * the repository. The screen can pop back or push the details route of a chosen payout.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.AdminOrderRepository
import com.example.hawk_wallet.ui.screens.admin.AdminPayoutFilter
import com.example.hawk_wallet.ui.screens.admin.AdminPayoutsScreen
import com.example.hawk_wallet.ui.screens.admin.AdminPayoutsViewModel

internal class AdminPayoutsDestination(
    private val navController: NavHostController,
    private val adminOrderRepository: AdminOrderRepository,
) {

    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle or a missing "status" key passes null to fromApi.
        val initialFilter = AdminPayoutFilter.fromApi(
            backStackEntry.arguments?.getString("status"),
        )
        val repository = adminOrderRepository
        val viewModel: AdminPayoutsViewModel = viewModel(
            factory = remember(repository, initialFilter) {
                InitializerViewModelFactoryBuilder().apply {
                    addInitializer(AdminPayoutsViewModel::class) {
                        AdminPayoutsViewModel(repository, initialFilter)
                    }
                }.build()
            },
        )
        AdminPayoutsScreen(
            viewModel = viewModel,
            onBack = remember(navController) { { navController.popBackStack() } },
            onOpenPayout = remember(navController) {
                { payoutId: Long -> navController.navigate(HawkRoutes.adminPayoutDetails(payoutId)) }
            },
        )
    }
}
