/*
 * Builds the admin orders screen for one back-stack entry. The route's "filter" argument becomes
 * the initial filter, and an AdminOrdersViewModel is built from that filter and the repository.
 * The screen is then wired to navigation: opening an order pushes its details route, creating an
 * offer pushes the create-offer route, and bottom-bar choices go to the supplied handler.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.AdminOrderRepository
import com.example.hawk_wallet.ui.components.AdminNavDestination
import com.example.hawk_wallet.ui.screens.admin.AdminOrderFilter
import com.example.hawk_wallet.ui.screens.admin.AdminOrdersScreen
import com.example.hawk_wallet.ui.screens.admin.AdminOrdersViewModel

internal class AdminOrdersDestination(
    private val navController: NavHostController,
    private val adminOrderRepository: AdminOrderRepository,
    private val onAdminBottomNavSelect: (AdminNavDestination) -> Unit,
) {

    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle or a missing "filter" key reaches fromRoute as null.
        val initialFilter = AdminOrderFilter.fromRoute(
            backStackEntry.arguments?.getString("filter"),
        )
        val repository = adminOrderRepository
        val viewModel: AdminOrdersViewModel = viewModel(
            factory = remember(repository, initialFilter) {
                InitializerViewModelFactoryBuilder().apply {
                    addInitializer(AdminOrdersViewModel::class) {
                        AdminOrdersViewModel(repository, initialFilter)
                    }
                }.build()
            },
        )
        AdminOrdersScreen(
            viewModel,
            // The second parameter is passed explicitly as null.
            null,
            onOpenOrder = remember(navController) {
                { orderId: Long -> navController.navigate(HawkRoutes.adminOrderDetails(orderId)) }
            },
            onCreateOffer = remember(navController) {
                {
                    // launchSingleTop stops repeated taps from stacking a second create-offer
                    // entry when one is already on top.
                    navController.navigate("admin_create_offer") {
                        launchSingleTop = true
                    }
                }
            },
            bottomNavContent = AdminBottomNavContent(onAdminBottomNavSelect),
        )
    }
}
