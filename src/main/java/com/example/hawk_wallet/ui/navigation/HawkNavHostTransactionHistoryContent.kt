/*
 * Shows the transaction-history screen, whose view model is built from the HomeRepository passed
 * to this class. The only navigation action is back, which pops this entry.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.HomeRepository
import com.example.hawk_wallet.ui.screens.home.TransactionHistoryScreen
import com.example.hawk_wallet.ui.screens.home.TransactionHistoryViewModel

internal class HawkNavHostTransactionHistoryContent(
    private val navController: NavHostController,
    private val homeRepository: HomeRepository
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // viewModel() looks up an instance in the current ViewModelStoreOwner, which is usually
        // the back stack entry. The factory, and so homeRepository, is only used when no instance
        // exists yet. Later recompositions get the same view model back.
        val transactionHistoryViewModel: TransactionHistoryViewModel = viewModel(
            factory = viewModelFactory { initializer { TransactionHistoryViewModel(homeRepository) } }
        )
        TransactionHistoryScreen(
            viewModel = transactionHistoryViewModel,
            onBackClick = remember(navController) { { navController.popBackStack() } }
        )
    }
}
