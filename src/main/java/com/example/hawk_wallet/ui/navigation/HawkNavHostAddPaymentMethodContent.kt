/*
 * Shows the first step of adding a payment method with a PaymentMethodsViewModel given from
 * outside, not created per entry. Continue pushes the details route and Back pops this entry.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.ui.screens.paymethods.AddPaymentMethodScreen
import com.example.hawk_wallet.ui.screens.paymethods.PaymentMethodsViewModel

internal class HawkNavHostAddPaymentMethodContent(
    private val paymentMethodsViewModel: PaymentMethodsViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Both callbacks are remembered on navController, so recomposition keeps the same lambda
        // instances unless the controller changes.
        AddPaymentMethodScreen(
            viewModel = paymentMethodsViewModel,
            onBackClick = remember(navController) { { navController.popBackStack() } },
            onContinue = remember(navController) { { navController.navigate(HawkRoutes.PAYMENT_METHOD_DETAILS) } }
        )
    }
}
