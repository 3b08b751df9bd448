/*
 * Connects the payout-method chooser to navigation. It reuses the ClaimViewModel the caller passes
 * in, and turns each screen callback into a back-stack operation.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.ui.screens.orders.ChoosePayoutMethodScreen
import com.example.hawk_wallet.ui.screens.orders.ClaimViewModel

/**
 * Выбор payout-метода для ClaimViewModel → PayIn внутри /orders.
 */
@Composable
internal fun ChoosePayoutMethodDestination(
    claimViewModel: ClaimViewModel,
    navController: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // Adding a method navigates to wallet and then writes wallet_tab = 1 into the saved state of
    // the entry that is now current, so the write must come after navigate. A claim opens PayIn
    // for the returned order and pops everything above orders, so going back from PayIn returns to
    // the orders list.
    ChoosePayoutMethodScreen(
        viewModel = claimViewModel,
        onBackClick = { navController.popBackStack() },
        onAddPaymentMethod = {
            navController.navigate("wallet")
            navController.currentBackStackEntry?.savedStateHandle?.set("wallet_tab", 1)
        },
        onBackToOrders = {
            navController.popBackStack("orders", inclusive = false)
        },
        onClaimed = { orderId ->
            navController.navigate(HawkRoutes.payIn(orderId)) { popUpTo("orders") }
        }
    )
}
