/*
 * Shows the payment-methods screen with a sell tab backed by PaymentMethodsViewModel and a buy tab
 * backed by BuyMethodsViewModel. Its callbacks go back, open the add routes after resetting the
 * matching view model, or switch sections through the bottom bar. Orders, team and profile are
 * opened through callbacks from the caller, so this class only knows the routes for home and the
 * two add screens.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.ui.components.HawkNavDestination
import com.example.hawk_wallet.ui.screens.paymethods.BuyMethodsViewModel
import com.example.hawk_wallet.ui.screens.paymethods.PaymentMethodsScreen
import com.example.hawk_wallet.ui.screens.paymethods.PaymentMethodsViewModel

internal class HawkNavHostPaymentMethodsContent(
    private val paymentMethodsViewModel: PaymentMethodsViewModel,
    private val buyMethodsViewModel: BuyMethodsViewModel,
    private val navController: NavHostController,
    private val openOrders: () -> Unit,
    private val openTeam: () -> Unit,
    private val openProfile: () -> Unit
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Another screen can preselect a tab by writing "wallet_tab" into this entry's saved
        // state. If the key is absent, get returns null and the first tab, 0, is shown.
        val initialTab = backStackEntry.savedStateHandle.get<Int>("wallet_tab") ?: 0
        PaymentMethodsScreen(
            sellViewModel = paymentMethodsViewModel,
            buyViewModel = buyMethodsViewModel,
            onBackClick = remember(navController) { { navController.popBackStack() } },
            onAddSellClick = remember(paymentMethodsViewModel, navController) {
                {
                    // The view model is reset before the route is pushed, so its new-method state
                    // is already set when the next screen first composes.
                    paymentMethodsViewModel.startNewMethod()
                    navController.navigate("add_payment_method")
                }
            },
            onAddBuyClick = remember(buyMethodsViewModel, navController) {
                {
                    buyMethodsViewModel.startNewMethod()
                    navController.navigate("add_buy_method")
                }
            },
            initialTab = initialTab,
            onBottomNavSelect = remember(navController, openOrders, openTeam, openProfile) {
                { destination ->
                    when (destination) {
                        // This returns to the existing "home" entry and keeps it, because
                        // inclusive is false, instead of pushing a second home entry. If no home
                        // entry is on the stack, nothing is popped.
                        HawkNavDestination.HOME -> navController.popBackStack("home", false)
                        HawkNavDestination.ORDERS -> openOrders()
                        HawkNavDestination.TEAM -> openTeam()
                        HawkNavDestination.PROFILE -> openProfile()
                        else -> Unit
                    }
                }
            }
        )
    }
}
