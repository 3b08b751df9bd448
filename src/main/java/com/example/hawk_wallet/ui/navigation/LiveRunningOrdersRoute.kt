/*
 * Renders the admin live running orders destination. When invoked inside an animated navigation
 * scope, it gets a LiveRunningOrdersViewModel built from the held AdminDashboardRepository and
 * passes it to LiveRunningOrdersScreen. The screen's back action pops navController's back stack.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.AdminDashboardRepository
import com.example.hawk_wallet.ui.screens.admin.LiveRunningOrdersScreen
import com.example.hawk_wallet.ui.screens.admin.LiveRunningOrdersViewModel

/**
 * Composable holding the nav destination for the admin live-running orders route.
 */
internal class LiveRunningOrdersRoute(
    private val navController: NavHostController,
    private val adminDashboardRepository: AdminDashboardRepository,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // viewModel() returns the instance already stored for the current ViewModelStoreOwner, so
        // the factory runs only the first time for that owner. The view model then survives
        // recomposition.
        val viewModel: LiveRunningOrdersViewModel = viewModel(
            factory = viewModelFactory {
                initializer { LiveRunningOrdersViewModel(adminDashboardRepository) }
            }
        )
        LiveRunningOrdersScreen(
            viewModel = viewModel,
            onBackClick = { navController.popBackStack() },
        )
    }
}
