/*
 * Opens the admin pay-in list, seeded with a filter read from the route's status argument, and
 * navigates to a pay-in's details or back. The factory is remembered against the repository and
 * filter, but viewModel() reuses any ViewModel already stored for this back stack entry, so the
 * filter takes effect only when the ViewModel is first created.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.AdminOrderRepository
import com.example.hawk_wallet.ui.screens.admin.AdminPayInFilter
import com.example.hawk_wallet.ui.screens.admin.AdminPayInsScreen
import com.example.hawk_wallet.ui.screens.admin.AdminPayInsViewModel

internal class AdminPayInsDestination(
    private val navController: NavHostController,
    private val adminOrderRepository: AdminOrderRepository,
) {

    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // fromApi receives null when there are no arguments or no status key.
        val initialFilter = AdminPayInFilter.fromApi(backStackEntry.arguments?.getString("status"))
        val repository = adminOrderRepository
        val viewModel: AdminPayInsViewModel = viewModel(
            factory = remember(repository, initialFilter) {
                viewModelFactory { initializer { AdminPayInsViewModel(repository, initialFilter) } }
            },
        )
        AdminPayInsScreen(
            viewModel = viewModel,
            onBack = { navController.popBackStack() },
            onOpenPayIn = { payInId -> navController.navigate(HawkRoutes.adminPayInDetails(payInId)) },
        )
    }
}
