package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.navArgument
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.repository.AdminDashboardRepository
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.data.repository.AdminOrderRepository
import com.example.hawk_wallet.data.repository.AdminUserRepository
import com.example.hawk_wallet.data.repository.AuthRepository
import com.example.hawk_wallet.data.repository.BuyMethodRepository
import com.example.hawk_wallet.data.repository.HomeRepository
import com.example.hawk_wallet.data.repository.OrderRepository
import com.example.hawk_wallet.data.repository.PayoutMethodRepository
import com.example.hawk_wallet.data.repository.ProfileRepository
import com.example.hawk_wallet.data.repository.SupportChatRepository
import com.example.hawk_wallet.data.repository.TeamRepository
import com.example.hawk_wallet.ui.components.AdminNavDestination
import com.example.hawk_wallet.ui.components.HawkNavDestination
import com.example.hawk_wallet.ui.screens.auth.forgot.SetNewPasswordViewModel
import com.example.hawk_wallet.ui.screens.orders.ClaimViewModel
import com.example.hawk_wallet.ui.screens.paymethods.BuyMethodsViewModel
import com.example.hawk_wallet.ui.screens.paymethods.PaymentMethodsViewModel
import com.example.hawk_wallet.ui.screens.support.SupportUnreadViewModel

private const val SESSION_EXPIRED_NOTICE =
    "Your session has expired. Please log in again."

@Composable
fun HawkNavHost(
    navController: NavHostController,
    authRepository: AuthRepository,
    homeRepository: HomeRepository,
    payoutMethodRepository: PayoutMethodRepository,
    buyMethodRepository: BuyMethodRepository,
    orderRepository: OrderRepository,
    adminOrderRepository: AdminOrderRepository,
    adminDashboardRepository: AdminDashboardRepository,
    adminUserRepository: AdminUserRepository,
    adminManagementRepository: AdminManagementRepository,
    teamRepository: TeamRepository,
    profileRepository: ProfileRepository,
    supportChatRepository: SupportChatRepository,
    sessionManager: SessionManager,
    startDestination: String,
) {
    // These view models are created once against the current ViewModelStoreOwner, not per
    // destination. Screens given the same instance share its state, for example orders,
    // offer_details and choose_payout_method all use claimViewModel. The factory runs only when
    // the store holds no instance yet.
    val paymentMethodsViewModel: PaymentMethodsViewModel = viewModel(
        factory = viewModelFactory {
            initializer {
                PaymentMethodsViewModel(repository = payoutMethodRepository)
            }
        },
    )
    val buyMethodsViewModel: BuyMethodsViewModel = viewModel(
        factory = viewModelFactory {
            initializer {
                BuyMethodsViewModel(repository = buyMethodRepository)
            }
        },
    )
    val setNewPasswordViewModel: SetNewPasswordViewModel = viewModel(
        factory = viewModelFactory {
            initializer {
                SetNewPasswordViewModel(
                    authRepository = authRepository,
                    sessionManager = sessionManager,
                )
            }
        },
    )
    val claimViewModel: ClaimViewModel = viewModel(
        factory = viewModelFactory {
            initializer {
                ClaimViewModel(
                    orderRepository = orderRepository,
                    payoutMethodRepository = payoutMethodRepository,
                )
            }
        },
    )
    val supportUnreadViewModel: SupportUnreadViewModel = viewModel(
        factory = viewModelFactory {
            initializer {
                SupportUnreadViewModel(supportChatRepository = supportChatRepository)
            }
        },
    )
    // Both values hold their initial defaults until the session flows emit, so isMemberSession is
    // false on the first frames even for a logged-in member.
    val isUserLoggedIn by sessionManager.isLoggedInFlow()
        .collectAsState(initial = false)
    val sessionUserRole by sessionManager.roleFlow.collectAsState(initial = null)
    // This is an exact, case-sensitive match on the role string. Any other role, including null,
    // counts as not a member.
    val isMemberSession = isUserLoggedIn && sessionUserRole == "MEMBER"

    // Keyed on navController only, so this collector is not paused by the lifecycle the way the
    // collector below is. Each emission clears the whole back stack and opens login.
    LaunchedEffect(navController) {
        sessionManager.sessionExpired.collect {
            // navController.graph throws IllegalStateException if no graph is set yet; runCatching
            // drops that and any other navigation failure so the collector keeps running.
            runCatching {
                navController.navigate("login") {
                    // Popping up to the graph id inclusively removes every entry, the root
                    // included, so Back from login cannot return to a signed-in screen.
                    popUpTo(navController.graph.id) {
                        inclusive = true
                    }
                    // Stops a second login entry from being pushed when login is already on top.
                    launchSingleTop = true
                }
                navController.currentBackStackEntry?.savedStateHandle?.set("login_notice", SESSION_EXPIRED_NOTICE)
            }
        }
    }

    val appLifecycleOwner = LocalLifecycleOwner.current
    LaunchedEffect(appLifecycleOwner) {
        // Re-checks the session while the app is in the foreground.
        appLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // This is a second collector of the same sessionExpired flow. It runs only while the
            // lifecycle is at least STARTED, is cancelled when the app leaves the foreground, and
            // starts again on return. An emission leads to handleSessionExpired only when
            // hasExpiredSession() also reports true.
            sessionManager.sessionExpired.collect {
                if (sessionManager.hasExpiredSession()) {
                    sessionManager.handleSessionExpired()
                }
            }
        }
    }

    // Also keyed on isMemberSession, so logging in or out, or a role change, cancels the running
    // block and starts the other branch.
    LaunchedEffect(appLifecycleOwner, isMemberSession) {
        if (isMemberSession) {
            // repeatOnLifecycle suspends until the lifecycle is destroyed. observe() runs only
            // while STARTED and is cancelled whenever the app leaves the foreground.
            appLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                supportUnreadViewModel.observe()
            }
        } else {
            // Logged-out and non-member sessions keep no unread support state.
            supportUnreadViewModel.clear()
        }
    }

    val openSupport: () -> Unit = {
        navController.navigate("support") {
            launchSingleTop = true
        }
    }

    // Pops back to admin_dashboard, keeping it, before pushing the tab. Admin tabs therefore
    // replace each other instead of stacking, and Back from any tab lands on the dashboard.
    val openAdminTab: (String) -> Unit = { route ->
        navController.navigate(route) {
            popUpTo("admin_dashboard") {
                inclusive = false
            }
            launchSingleTop = true
        }
    }

    val onAdminBottomNavSelect: (AdminNavDestination) -> Unit = { destination ->
        when (destination) {
            // Popping rather than navigating reuses the existing dashboard entry instead of
            // pushing a second one.
            AdminNavDestination.DASHBOARD -> {
                navController.popBackStack(
                    route = "admin_dashboard",
                    inclusive = false,
                )
            }
            AdminNavDestination.ORDERS -> openAdminTab(HawkRoutes.adminOrders())
            AdminNavDestination.SUPPORT -> openAdminTab("admin_support_inbox")
            AdminNavDestination.USERS -> openAdminTab("admin_users")
            AdminNavDestination.MORE -> openAdminTab("admin_more")
        }
    }

    val openAdminProfile: () -> Unit = {
        navController.navigate("admin_profile") {
            launchSingleTop = true
        }
    }

    // There is no launchSingleTop here, so order and user detail screens opened from each other
    // keep stacking, and each Back step retraces them.
    val openAdminOrder: (Long) -> Unit = { orderId ->
        navController.navigate(HawkRoutes.adminOrderDetails(orderId))
    }

    val openAdminUser: (Long) -> Unit = { userId ->
        navController.navigate(HawkRoutes.adminUserDetails(userId))
    }

    // Team, profile and orders each pop to home first, so at most one of these tabs sits above
    // home at a time.
    val openTeam: () -> Unit = {
        navController.navigate("team") {
            popUpTo("home") { inclusive = false }
            launchSingleTop = true
        }
    }

    val openProfile: () -> Unit = {
        navController.navigate("profile") {
            popUpTo("home") { inclusive = false }
            launchSingleTop = true
        }
    }

    val openOrders: () -> Unit = {
        navController.navigate("orders") {
            popUpTo("home") { inclusive = false }
            launchSingleTop = true
        }
    }

    // Selecting the tab already shown does nothing. Wallet is pushed without popping to home, so
    // it stacks on top of the current tab.
    val onOrdersBottomNavSelect: (HawkNavDestination) -> Unit = { destination ->
        when (destination) {
            // Returns to the existing home entry rather than pushing a new one; false keeps home
            // itself on the stack.
            HawkNavDestination.HOME -> navController.popBackStack("home", false)
            HawkNavDestination.ORDERS -> Unit
            HawkNavDestination.WALLET -> navController.navigate("wallet") { launchSingleTop = true }
            HawkNavDestination.TEAM -> openTeam()
            HawkNavDestination.PROFILE -> openProfile()
        }
    }

    val onTeamBottomNavSelect: (HawkNavDestination) -> Unit = { destination ->
        when (destination) {
            HawkNavDestination.HOME -> navController.popBackStack("home", false)
            HawkNavDestination.TEAM -> Unit
            HawkNavDestination.WALLET -> navController.navigate("wallet") { launchSingleTop = true }
            HawkNavDestination.PROFILE -> openProfile()
            HawkNavDestination.ORDERS -> openOrders()
        }
    }

    val onProfileBottomNavSelect: (HawkNavDestination) -> Unit = { destination ->
        when (destination) {
            HawkNavDestination.HOME -> navController.popBackStack("home", false)
            HawkNavDestination.PROFILE -> Unit
            HawkNavDestination.WALLET -> navController.navigate("wallet") { launchSingleTop = true }
            HawkNavDestination.TEAM -> openTeam()
            HawkNavDestination.ORDERS -> openOrders()
        }
    }

    // startDestination must match one of the routes below, such as "login", "home" or the nested
    // "admin" graph.
    NavHost(navController = navController, startDestination = startDestination) {
        composable("login") {
            LoginDestination(navController, setNewPasswordViewModel, authRepository, sessionManager)(this, it)
        }
        composable("forgot_password") {
            ForgotPasswordDestination(navController, authRepository)(this, it)
        }
        composable("set_new_password") {
            SetNewPasswordContent(setNewPasswordViewModel, navController)(this, it)
        }
        composable("home") {
            HomeDestinationContent(navController, openSupport, openTeam, openProfile, homeRepository, supportUnreadViewModel)
        }
        composable("balance_detail") {
            BalanceDetailDestinationContent(navController, it, homeRepository)
        }
        composable("transaction_history") {
            HawkNavHostTransactionHistoryContent(navController, homeRepository)(this, it)
        }
        composable("usdt") {
            HawkNavHostUsdtUnavailableContent(navController)(this, it)
        }
        composable("wallet") {
            HawkNavHostPaymentMethodsContent(paymentMethodsViewModel, buyMethodsViewModel, navController, openOrders, openTeam, openProfile)(this, it)
        }
        composable("add_buy_method") {
            HawkNavHostAddBuyMethodContent(buyMethodsViewModel, navController)(this, it)
        }
        composable("add_payment_method") {
            HawkNavHostAddPaymentMethodContent(paymentMethodsViewModel, navController)(this, it)
        }
        composable("payment_method_details") {
            HawkNavHostPaymentMethodDetailsContent(paymentMethodsViewModel, navController)(this, it)
        }
        composable("orders") {
            OrdersDestination(navController, claimViewModel, onOrdersBottomNavSelect, orderRepository)(this, it)
        }
        composable("team") {
            TeamDestination(navController, onTeamBottomNavSelect, teamRepository)(this, it)
        }
        // level is optional. Both "team_members" and "team_members?level=2" match, and level is
        // null when absent.
        composable(
            route = "team_members?level={level}",
            arguments = listOf(
                navArgument("level") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
            ),
        ) {
            TeamMembersDestination(navController, teamRepository)(this, it)
        }
        composable("commission_history") {
            CommissionHistoryDestination(navController, teamRepository)(this, it)
        }
        composable("profile") {
            ProfileDestination(
                navController = navController,
                onOrdersClick = openOrders,
                onTeamClick = openTeam,
                onBottomNavSelect = onProfileBottomNavSelect,
                profileRepository = profileRepository,
                authRepository = authRepository,
                sessionManager = sessionManager,
            )(this, it)
        }
        composable("profile_personal_info") {
            PersonalInfoDestination(navController, profileRepository, sessionManager)(this, it)
        }
        composable("profile_change_password") {
            ChangePasswordDestination(navController, profileRepository, sessionManager)(this, it)
        }
        composable("offer_details") {
            OfferDetailsDestination(claimViewModel, navController)(this, it)
        }
        composable("choose_payout_method") {
            ChoosePayoutMethodDestination(claimViewModel, navController, this, it)
        }
        // LongType means the path segment must parse as a Long, so "pay_in/42" matches.
        composable(
            route = "pay_in/{orderId}",
            arguments = listOf(navArgument("orderId") { type = NavType.LongType }),
        ) {
            PayInDestination(
                navController = navController,
                buyMethodsViewModel = buyMethodsViewModel,
                orderRepository = orderRepository,
                buyMethodRepository = buyMethodRepository,
                scope = this,
                backStackEntry = it,
            )
        }
        composable(
            route = "order_status/{orderId}",
            arguments = listOf(navArgument("orderId") { type = NavType.LongType }),
        ) {
            OrderStatusDestination(navController, orderRepository, this, it)
        }
        composable("support") {
            SupportChatRouteContent(navController, supportChatRepository)(this, it)
        }
        // Navigating to "admin" opens admin_dashboard, the start of this nested graph.
        navigation(startDestination = "admin_dashboard", route = "admin") {
            composable("admin_dashboard") {
                AdminDashboardRouteContent(
                    sessionManager = sessionManager,
                    openAdminProfile = openAdminProfile,
                    navController = navController,
                    openAdminTab = openAdminTab,
                    onAdminBottomNavSelect = onAdminBottomNavSelect,
                    adminDashboardRepository = adminDashboardRepository,
                )(this, it)
            }
            composable("admin_live_running_orders") {
                with(LiveRunningOrdersRoute(
                    navController = navController,
                    adminDashboardRepository = adminDashboardRepository,
                )) { invoke(it) }
            }
            composable(
                route = "admin_orders?filter={filter}",
                arguments = listOf(
                    navArgument("filter") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = null
                    },
                ),
            ) {
                AdminOrdersDestination(navController, adminOrderRepository, onAdminBottomNavSelect)(it)
            }
            composable("admin_support_inbox") {
                AdminSupportInboxDestination(
                    sessionManager = sessionManager,
                    navController = navController,
                    supportChatRepository = supportChatRepository,
                    onBottomNavSelect = onAdminBottomNavSelect,
                )(it)
            }
            composable("admin_support_new_chat") {
                AdminNewChatDestination(navController, supportChatRepository)(this, it)
            }
            // Shares its prefix with the route above. The plain route takes no argument, while
            // this one needs a Long memberId segment, as in "admin_support_new_chat/7".
            composable(
                "admin_support_new_chat/{memberId}",
                arguments = listOf(navArgument("memberId") { type = NavType.LongType }),
            ) {
                AdminSupportChatDestination(navController, supportChatRepository)(this, it)
            }
            composable("admin_more") {
                AdminMoreContent(sessionManager, openAdminProfile, navController, onAdminBottomNavSelect)(this, it)
            }
            composable("admin_profile") {
                AdminProfileDestination(navController, profileRepository, authRepository, sessionManager)(this, it)
            }
            composable("admin_personal_info") {
                PersonalInfoDestination(navController, profileRepository, sessionManager)(this, it)
            }
            // conversationId is read as a String, unlike the Long ids used by the other routes.
            composable(
                "admin_support_chat/{conversationId}",
                arguments = listOf(navArgument("conversationId") { type = NavType.StringType }),
            ) {
                SupportChatDestination(sessionManager, navController, supportChatRepository)(this, it)
            }
            composable("admin_create_offer") {
                CreateOfferDestination(navController, adminOrderRepository)(this, it)
            }
            composable(
                route = "admin_order_details/{orderId}",
                arguments = listOf(navArgument("orderId") { type = NavType.LongType }),
            ) {
                AdminOrderDetailsDestination(navController, openAdminUser, adminOrderRepository)(this, it)
            }
            composable("admin_reports") {
                HawkNavHostAdminReports(navController, adminManagementRepository)(this, it)
            }
            composable("admin_accounts") {
                AdminAccountsEntry(sessionManager, navController, adminManagementRepository)(this, it)
            }
            composable("admin_registrations") {
                with(RegistrationRequestsEntry(sessionManager, navController, adminManagementRepository)) { invoke(it) }
            }
            composable(
                route = "admin_registration_details/{requestId}",
                arguments = listOf(navArgument("requestId") { type = NavType.LongType }),
            ) {
                RegistrationRequestDetailEntry(sessionManager, navController, adminManagementRepository)(this, it)
            }
            composable("admin_recovery_requests") {
                AdminRecoveryListEntry(sessionManager, navController, adminManagementRepository, it)
            }
            composable(
                route = "admin_recovery_details/{requestId}",
                arguments = listOf(navArgument("requestId") { type = NavType.LongType }),
            ) {
                AdminRecoveryDetailEntry(sessionManager, navController, adminManagementRepository, it)
            }
            composable("admin_add_account") {
                AddAdminEntry(sessionManager, navController, adminManagementRepository)(this, it)
            }
            composable(
                route = "admin_account_details/{adminId}",
                arguments = listOf(navArgument("adminId") { type = NavType.LongType }),
            ) {
                AdminAccountDetailDestination(it, sessionManager, navController, adminManagementRepository)
            }
            composable("admin_audit_log") {
                AuditLogListDestination(sessionManager, navController, adminManagementRepository)
            }
            composable(
                route = "admin_audit_event_details/{eventId}",
                arguments = listOf(navArgument("eventId") { type = NavType.LongType }),
            ) {
                SuperAdminEventRoute(it, sessionManager, navController, adminManagementRepository)
            }
            composable("admin_system_report") {
                SuperAdminSystemReportRoute(it, sessionManager, navController, adminManagementRepository)
            }
            composable("admin_payment_methods") {
                SuperAdminPaymentMethodsRoute(it, sessionManager, navController, adminManagementRepository)
            }
            composable("admin_announcements") {
                AdminAnnouncementsDestination(sessionManager, navController, adminManagementRepository)
            }
            composable("admin_users") {
                AdminUsersDestination(openAdminUser, navController, adminUserRepository, onAdminBottomNavSelect)()
            }
            composable(
                route = "admin_user_details/{userId}",
                arguments = listOf(navArgument("userId") { type = NavType.LongType }),
            ) {
                AdminUserDetailDestination(sessionManager, navController, openAdminOrder, adminUserRepository)(it)
            }
            // status is optional and null when the query is absent; admin_payouts below follows
            // the same pattern.
            composable(
                route = "admin_pay_ins?status={status}",
                arguments = listOf(
                    navArgument("status") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = null
                    },
                ),
            ) {
                AdminPayInsDestination(navController, adminOrderRepository)(it)
            }
            composable(
                route = "admin_pay_in_details/{payInId}",
                arguments = listOf(navArgument("payInId") { type = NavType.LongType }),
            ) {
                AdminPayInDetailDestination(navController, openAdminOrder, openAdminUser, adminOrderRepository)(it)
            }
            composable(
                route = "admin_payouts?status={status}",
                arguments = listOf(
                    navArgument("status") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = null
                    },
                ),
            ) {
                AdminPayoutsDestination(navController, adminOrderRepository)(it)
            }
            composable(
                route = "admin_payout_details/{payoutId}",
                arguments = listOf(navArgument("payoutId") { type = NavType.LongType }),
            ) {
                AdminPayoutDetailDestination(navController, openAdminOrder, openAdminUser, adminOrderRepository)(it)
            }
        }
    }
}
