/*
 * Builds the commission history entry: each composition gets or creates a
 * CommissionHistoryViewModel from the held teamRepository and shows CommissionHistoryScreen, whose
 * back action pops one entry.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.TeamRepository
import com.example.hawk_wallet.ui.screens.team.CommissionHistoryScreen
import com.example.hawk_wallet.ui.screens.team.CommissionHistoryViewModel

class CommissionHistoryDestination(
    private val navController: NavHostController,
    private val teamRepository: TeamRepository,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The factory runs only when the current ViewModelStoreOwner holds no
        // CommissionHistoryViewModel yet, so later recompositions reuse the stored one.
        val viewModel: CommissionHistoryViewModel = viewModel(
            factory = viewModelFactory { initializer { CommissionHistoryViewModel(teamRepository) } },
        )
        CommissionHistoryScreen(viewModel, onBack = { navController.popBackStack() })
    }
}
