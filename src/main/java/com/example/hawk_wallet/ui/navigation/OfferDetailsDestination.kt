/*
 * Shows the Offer Details screen using a ClaimViewModel handed in by the constructor rather than
 * created here, so its state belongs to whoever built this destination. Back pops the stack, and
 * claiming moves forward to the payout-method route.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.hawk_wallet.ui.screens.orders.ClaimViewModel
import com.example.hawk_wallet.ui.screens.orders.OfferDetailsScreen

/**
 * Destination for the Offer Details screen. Holds which
 * ViewModel the screen uses and how it navigates.
 */
class OfferDetailsDestination(
    private val claimViewModel: ClaimViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The route string must match a destination registered as "choose_payout_method" in the
        // NavHost, otherwise navigate() throws.
        OfferDetailsScreen(
            viewModel = claimViewModel,
            onBackClick = { navController.popBackStack() },
            onClaimClick = { navController.navigate("choose_payout_method") },
        )
    }
}
