/*
 * Shows the balance detail screen using the HomeViewModel stored in the "home" back stack entry,
 * so it reads the same state that home shows.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.HomeRepository
import com.example.hawk_wallet.ui.screens.home.BalanceDetailScreen
import com.example.hawk_wallet.ui.screens.home.HomeViewModel

@Composable
fun BalanceDetailDestinationContent(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
    homeRepository: HomeRepository
) {
    // Shares the HomeViewModel scoped to the "home" back stack entry
    val homeEntry = remember(backStackEntry) {
        // Throws if "home" is not on the back stack; keying remember on backStackEntry skips this
        // lookup on recomposition.
        navController.getBackStackEntry("home")
    }
    val homeViewModel: HomeViewModel = viewModel(
        viewModelStoreOwner = homeEntry,
        factory = viewModelFactory {
            // Runs only if the home entry's store holds no HomeViewModel yet.
            initializer { HomeViewModel(homeRepository) }
        }
    )
    BalanceDetailScreen(
        viewModel = homeViewModel,
        onBack = { navController.popBackStack() }
    )
}
