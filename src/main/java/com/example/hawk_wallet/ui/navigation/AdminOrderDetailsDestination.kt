/*
 * Reads the order id from the route and builds a details view model for that id over the shared
 * order repository. It then shows the order screen with back and open-user callbacks.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.AdminOrderRepository
import com.example.hawk_wallet.ui.screens.admin.AdminOrderDetailsScreen
import com.example.hawk_wallet.ui.screens.admin.AdminOrderDetailsViewModel

/**
 * Карточка заказа по orderId из аргументов маршрута → AdminOrderDetailsScreen.
 */
internal class AdminOrderDetailsDestination(
    private val navController: NavHostController,
    private val openAdminUser: (Long) -> Unit,
    private val adminOrderRepository: AdminOrderRepository,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // If the arguments bundle is missing, the id falls back to 0. getLong also returns 0 when
        // the key is absent, so the view model may receive 0.
        val orderId = backStackEntry.arguments?.getLong("orderId") ?: 0L
        val vm: AdminOrderDetailsViewModel = viewModel(
            factory = remember(adminOrderRepository, orderId) {
                viewModelFactory {
                    initializer { AdminOrderDetailsViewModel(adminOrderRepository, orderId) }
                }
            },
        )
        AdminOrderDetailsScreen(
            viewModel = vm,
            onBackClick = { navController.popBackStack() },
            onOpenUser = openAdminUser,
        )
    }

}
