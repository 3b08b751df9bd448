/*
 * Builds the order status screen for the orderId route argument. It reads the id from the back
 * stack entry, creates an OrderStatusViewModel for it with the given repository, and maps the back
 * and pay callbacks to navigation.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.OrderRepository
import com.example.hawk_wallet.ui.screens.orders.OrderStatusScreen
import com.example.hawk_wallet.ui.screens.orders.OrderStatusViewModel

/**
 * Экран статуса ордера: данные через [OrderStatusViewModel] + [OrderRepository].
 */
@Composable
internal fun OrderStatusDestination(
    navController: NavHostController,
    orderRepository: OrderRepository,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // A missing argument bundle falls back to 0L, and getLong also returns 0 for an absent key, so
    // a route without orderId loads order 0.
    val orderId = backStackEntry.arguments?.getLong("orderId") ?: 0L
    // The factory runs only when the owner has no OrderStatusViewModel yet, so orderId stays fixed
    // at creation across recompositions.
    val viewModel = viewModel<OrderStatusViewModel>(
        factory = viewModelFactory {
            initializer {
                OrderStatusViewModel(
                    orderRepository = orderRepository,
                    orderId = orderId
                )
            }
        }
    )
    // Pay pushes PayIn for the id the screen reports, on top of this status entry.
    OrderStatusScreen(
        viewModel = viewModel,
        onBackClick = { navController.popBackStack() },
        onPayClick = { id -> navController.navigate(HawkRoutes.payIn(id)) }
    )
}
