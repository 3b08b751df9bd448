/*
 * Builds the PayIn screen for the orderId route argument and maps its outcomes to navigation. A
 * PayInViewModel is created from both repositories. The caller's BuyMethodsViewModel is used only
 * when a payment method is added.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.BuyMethodRepository
import com.example.hawk_wallet.data.repository.OrderRepository
import com.example.hawk_wallet.ui.screens.orders.PayInScreen
import com.example.hawk_wallet.ui.screens.orders.PayInViewModel
import com.example.hawk_wallet.ui.screens.paymethods.BuyMethodsViewModel

/**
 * Экран PayIn для ордера из аргумента orderId; оба исхода оплаты ведут на статус ордера.
 */
@Composable
internal fun PayInDestination(
    navController: NavHostController,
    buyMethodsViewModel: BuyMethodsViewModel,
    orderRepository: OrderRepository,
    buyMethodRepository: BuyMethodRepository,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // A missing argument bundle or key yields order 0L.
    val orderId = backStackEntry.arguments?.getLong("orderId") ?: 0L
    // The factory runs only when no PayInViewModel exists yet for the owner, so orderId is fixed
    // at creation.
    val payinViewModel = viewModel<PayInViewModel>(
        factory = viewModelFactory {
            initializer {
                PayInViewModel(orderRepository, buyMethodRepository, orderId)
            }
        }
    )
    // Marking the order as paid and not paying both open its status screen and pop everything
    // above orders, so back leads to orders. Adding a method calls startNewMethod before opening
    // add_buy_method. Going to orders pops orders inclusively and pushes a fresh entry in its
    // place.
    PayInScreen(
        viewModel = payinViewModel,
        onBack = { navController.popBackStack() },
        onMarkAsPaid = { navController.navigate(HawkRoutes.orderStatus(orderId)) { popUpTo("orders") } },
        onDidNotPay = { navController.navigate(HawkRoutes.orderStatus(orderId)) { popUpTo("orders") } },
        onAddPaymentMethod = {
            buyMethodsViewModel.startNewMethod()
            navController.navigate("add_buy_method")
        },
        onNavigateToOrders = {
            navController.navigate("orders") { popUpTo("orders") { inclusive = true } }
        }
    )
}
