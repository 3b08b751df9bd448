/*
 * Shows the add-buy-method screen as a navigation destination, using the BuyMethodsViewModel given
 * to the constructor. Both leaving the screen and saving a method pop this entry off the
 * navigation stack.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.ui.screens.paymethods.AddBuyMethodScreen
import com.example.hawk_wallet.ui.screens.paymethods.BuyMethodsViewModel

internal class HawkNavHostAddBuyMethodContent(
    private val buyMethodsViewModel: BuyMethodsViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Back and save run the same pop. Because remember is keyed on navController, each lambda
        // stays the same across recompositions until the controller changes.
        AddBuyMethodScreen(
            viewModel = buyMethodsViewModel,
            onBackClick = remember(navController) { { navController.popBackStack() } },
            onSaved = remember(navController) { { navController.popBackStack() } }
        )
    }
}
