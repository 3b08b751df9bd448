/*
 * Shows the offer creation screen. It gets a view model built over the shared order repository and
 * a back action that pops the navigation stack.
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
import com.example.hawk_wallet.data.repository.AdminOrderRepository
import com.example.hawk_wallet.ui.screens.admin.CreateOfferScreen
import com.example.hawk_wallet.ui.screens.admin.CreateOfferViewModel

/** Экран создания офера. */
internal class CreateOfferDestination(
    private val navController: NavHostController,
    private val adminOrderRepository: AdminOrderRepository,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        CreateOfferScreen(
            vm = viewModel(
                factory = remember(adminOrderRepository) {
                    viewModelFactory { initializer { CreateOfferViewModel(adminOrderRepository) } }
                },
            ),
            onBack = { navController.popBackStack() },
        )
    }

}
