/*
 * Shows the details of one pay-in. The payInId route argument picks the record that an
 * AdminPayInDetailViewModel loads through the admin order repository. The back action pops the
 * back stack, and the order and user actions go to the supplied open callbacks.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.AdminOrderRepository
import com.example.hawk_wallet.ui.screens.admin.AdminPayInDetailScreen
import com.example.hawk_wallet.ui.screens.admin.AdminPayInDetailViewModel

internal class AdminPayInDetailDestination(
    private val navController: NavHostController,
    private val openAdminOrder: (Long) -> Unit,
    private val openAdminUser: (Long) -> Unit,
    private val adminOrderRepository: AdminOrderRepository,
) {

    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // Bundle.getLong returns 0 for a missing key, and the elvis operator covers a missing
        // bundle, so both cases give a payInId of 0 instead of failing here.
        val payInId = backStackEntry.arguments?.getLong("payInId") ?: 0L
        val repository = adminOrderRepository
        val viewModel: AdminPayInDetailViewModel = viewModel(
            factory = remember(repository, payInId) {
                InitializerViewModelFactoryBuilder().apply {
                    addInitializer(AdminPayInDetailViewModel::class) {
                        AdminPayInDetailViewModel(repository, payInId)
                    }
                }.build()
            },
        )
        AdminPayInDetailScreen(
            viewModel = viewModel,
            onBackClick = remember(navController) { { navController.popBackStack() } },
            onOpenOrder = openAdminOrder,
            onOpenUser = openAdminUser,
        )
    }
}
