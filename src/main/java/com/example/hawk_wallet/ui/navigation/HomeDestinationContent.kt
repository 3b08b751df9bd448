/*
 * Builds the home screen. It creates or reuses a HomeViewModel, refreshes that ViewModel and the
 * support unread count on entry, and turns HomeScreen's callbacks into route navigations or calls
 * to the passed-in openers. Each route navigation uses launchSingleTop, so repeated taps do not
 * stack duplicate copies of the same destination.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.HomeRepository
import com.example.hawk_wallet.ui.components.HawkNavDestination
import com.example.hawk_wallet.ui.model.QuickAction
import com.example.hawk_wallet.ui.screens.home.HomeActions
import com.example.hawk_wallet.ui.screens.home.HomeScreen
import com.example.hawk_wallet.ui.screens.home.HomeViewModel
import com.example.hawk_wallet.ui.screens.support.SupportUnreadViewModel

@Composable
fun HomeDestinationContent(
    navController: NavHostController,
    openSupport: () -> Unit,
    openTeam: () -> Unit,
    openProfile: () -> Unit,
    homeRepository: HomeRepository,
    supportUnreadViewModel: SupportUnreadViewModel
) {
    // Scoped to the current ViewModelStoreOwner; the balance detail destination reuses this
    // instance when that owner is the "home" back stack entry.
    val homeViewModel: HomeViewModel = viewModel(
        factory = viewModelFactory {
            initializer { HomeViewModel(homeRepository) }
        }
    )
    // Recomposes HomeScreen whenever the unread count flow emits.
    val unreadSupport by supportUnreadViewModel.unreadCount.collectAsState()
    // Both effects run once per entry into composition, so they run again each time home comes
    // back on screen.
    LaunchedEffect(Unit) { supportUnreadViewModel.refresh() }
    LaunchedEffect(Unit) { homeViewModel.refreshSilently() }
    HomeScreen(
        viewModel = homeViewModel,
        actions = HomeActions(
            openSupport = openSupport,
            openBalanceDetail = { navController.navigate("balance_detail") { launchSingleTop = true } },
            openQuickAction = { action ->
                when (action) {
                    QuickAction.USDT -> navController.navigate("usdt") { launchSingleTop = true }
                    QuickAction.ORDER -> navController.navigate("orders") { launchSingleTop = true }
                    // Quick actions other than these three do nothing here.
                    QuickAction.TEAM -> openTeam()
                    else -> Unit
                }
            },
            openTransactionHistory = { navController.navigate("transaction_history") { launchSingleTop = true } },
            openPromote = openTeam,
            openSupport,
            onNavigate = { destination ->
                when (destination) {
                    // Wallet and orders navigate by route, while team and profile are handed to
                    // the caller's callbacks.
                    HawkNavDestination.WALLET -> navController.navigate("wallet") { launchSingleTop = true }
                    HawkNavDestination.ORDERS -> navController.navigate("orders") { launchSingleTop = true }
                    HawkNavDestination.TEAM -> openTeam()
                    // Any other destination is ignored.
                    HawkNavDestination.PROFILE -> openProfile()
                    else -> Unit
                }
            },
        ),
        supportUnreadCount = unreadSupport
    )
}
