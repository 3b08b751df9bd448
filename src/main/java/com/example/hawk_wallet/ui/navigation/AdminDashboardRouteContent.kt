/*
 * Renders the admin dashboard destination: each composition reads the signed-in user's name and
 * role from the session, gets a dashboard view model built on the injected repository, and hands
 * the screen a set of click handlers. Pay-in, payout and live-order shortcuts push routes on the
 * nav controller directly, while the orders and support shortcuts go through the supplied tab
 * callback.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.repository.AdminDashboardRepository
import com.example.hawk_wallet.ui.components.AdminNavDestination
import com.example.hawk_wallet.ui.screens.admin.AdminDashboardActions
import com.example.hawk_wallet.ui.screens.admin.AdminDashboardScreen
import com.example.hawk_wallet.ui.screens.admin.AdminDashboardViewModel
import com.example.hawk_wallet.ui.screens.admin.AdminPayInFilter
import com.example.hawk_wallet.ui.screens.admin.AdminPayoutFilter

/** Admin dashboard route content for HawkNavHost. */
class AdminDashboardRouteContent(
    private val sessionManager: SessionManager,
    private val openAdminProfile: () -> Unit,
    private val navController: NavHostController,
    private val openAdminTab: (String) -> Unit,
    private val onAdminBottomNavSelect: (AdminNavDestination) -> Unit,
    private val adminDashboardRepository: AdminDashboardRepository,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    /**
     * The nav host passes its animation scope and back stack entry, but neither is read here, so
     * route arguments do not change what is shown.
     */
    @Composable
    override fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Both session flows start as null, so the first frame renders before the stored values
        // arrive; each later emission triggers recomposition.
        val userName by sessionManager.userNameFlow.collectAsState(initial = null)
        val userRole by sessionManager.roleFlow.collectAsState(initial = null)
        // viewModel() ties the instance to the current ViewModelStoreOwner, which inside a nav
        // host is the back stack entry, so it survives recomposition while this entry stays on the
        // stack.
        val dashboardVm: AdminDashboardViewModel =
            viewModel(
                factory =
                    viewModelFactory {
                        // The initializer runs only when the store holds no view model of this
                        // type yet; later compositions reuse that instance.
                        initializer {
                            AdminDashboardViewModel(adminDashboardRepository)
                        }
                    },
            )
        // A null name or role becomes an empty string until the session emits. The pay-in and
        // payout routes take their status from the filter enums' apiStatus, whereas the orders
        // route gets a literal status string.
        AdminDashboardScreen(
            viewModel = dashboardVm,
            adminName = userName ?: "",
            userRole = userRole ?: "",
            actions =
                AdminDashboardActions(
                    onProfileClick = openAdminProfile,
                    onPayInReviewsClick = {
                        navController.navigate(
                            HawkRoutes.adminPayIns(
                                AdminPayInFilter.UNDER_REVIEW.apiStatus,
                            ),
                        )
                    },
                    onPayoutsPendingClick = {
                        navController.navigate(
                            HawkRoutes.adminPayouts(
                                AdminPayoutFilter.PENDING.apiStatus,
                            ),
                        )
                    },
                    onOrdersAwaitingClick = {
                        openAdminTab(HawkRoutes.adminOrders("AWAITING_ACTION"))
                    },
                    onLiveRunningOrdersClick = {
                        navController.navigate("admin_live_running_orders")
                    },
                    onSupportClick = {
                        openAdminTab("admin_support_inbox")
                    },
                    onBottomNavSelect = onAdminBottomNavSelect,
                ),
        )
    }
}
