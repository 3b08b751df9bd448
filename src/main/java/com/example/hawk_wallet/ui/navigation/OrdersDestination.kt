/*
 * Hosts the orders screen in a navigation graph: it gets an OrdersViewModel built from the
 * injected repository and turns the screen's back, offer, order and bottom-nav events into
 * navigation calls.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.OrderRepository
import com.example.hawk_wallet.ui.components.HawkNavDestination
import com.example.hawk_wallet.ui.screens.orders.ClaimViewModel
import com.example.hawk_wallet.ui.screens.orders.OrdersScreen
import com.example.hawk_wallet.ui.screens.orders.OrdersViewModel

/**
 * Maps [OrdersScreen] with Orders-section bottom navigation.
 */
class OrdersDestination(
    private val navController: NavHostController,
    private val claimViewModel: ClaimViewModel,
    private val onOrdersBottomNavSelect: (HawkNavDestination) -> Unit,
    private val orderRepository: OrderRepository,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // viewModel() keeps one instance per owner, normally the current back-stack entry, so this
        // factory runs only the first time and later recompositions reuse that instance.
        val factory = viewModelFactory {
            addInitializer(OrdersViewModel::class) {
                OrdersViewModel(orderRepository)
            }
        }
        val viewModel: OrdersViewModel = viewModel(factory = factory)
        // An offer click starts the shared ClaimViewModel with that offer before offer_details is
        // pushed; the route carries no argument, so the selection reaches the next step through
        // that instance.
        OrdersScreen(
            viewModel = viewModel,
            onBack = { navController.popBackStack() },
            onOfferClick = { offer ->
                claimViewModel.start(offer)
                navController.navigate("offer_details")
            },
            onOrderClick = { orderId -> navController.navigate(HawkRoutes.orderStatus(orderId)) },
            onBottomNavSelect = onOrdersBottomNavSelect,
        )
    }
}
