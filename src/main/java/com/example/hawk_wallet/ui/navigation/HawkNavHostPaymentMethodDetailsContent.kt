/*
 * Shows the second step of adding a payment method with a view model given from outside. Back pops
 * only this entry, which returns to the first step, while a save pops every entry above the wallet
 * route.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.ui.screens.paymethods.PaymentMethodDetailsScreen
import com.example.hawk_wallet.ui.screens.paymethods.PaymentMethodsViewModel

internal class HawkNavHostPaymentMethodDetailsContent(
    private val paymentMethodsViewModel: PaymentMethodsViewModel,
    private val navController: NavHostController
) {
    /**
     * popBackStack(WALLET, false) keeps the wallet entry itself because inclusive is false. If no
     * wallet entry is on the stack, the call returns false and leaves the stack as it is.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Once saved, both steps of adding leave the stack and the wallet shows again.
        PaymentMethodDetailsScreen(
            viewModel = paymentMethodsViewModel,
            onBackClick = remember(navController) { { navController.popBackStack() } },
            onSaved = remember(navController) { { navController.popBackStack(HawkRoutes.WALLET, false) } }
        )
    }
}
