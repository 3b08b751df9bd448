/*
 * Shows the USDT-unavailable screen as a navigation destination. Its one action, back, pops this
 * entry, and the popping lambda is remembered per navController so recomposition keeps the same
 * callback.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.ui.screens.usdt.UsdtUnavailableScreen

internal class HawkNavHostUsdtUnavailableContent(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        UsdtUnavailableScreen(
            onBackClick = remember(navController) { { navController.popBackStack() } }
        )
    }
}
