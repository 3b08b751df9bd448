/*
 * Shows the admin "more" menu and turns each selected menu item into a navigation action, reading
 * the session role as it goes. The profile item calls the supplied callback. Every other listed
 * item pushes a route with launchSingleTop, so a repeated tap does not stack duplicate entries.
 * Items not listed do nothing. Bottom-bar selections go straight to the caller's handler.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.ui.components.AdminNavDestination
import com.example.hawk_wallet.ui.screens.admin.AdminMoreItem
import com.example.hawk_wallet.ui.screens.admin.AdminMoreScreen

internal class AdminMoreContent(
    private val sessionManager: SessionManager,
    private val openAdminProfile: () -> Unit,
    private val navController: NavHostController,
    private val onAdminBottomNavSelect: (AdminNavDestination) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // AdminMoreScreen receives null on the first composition, until roleFlow emits a value.
        val role by sessionManager.roleFlow.collectAsState(initial = null)
        // Keyed on the profile callback and the controller, so the lambda keeps the same identity
        // across recompositions and is rebuilt only when either one changes.
        val onItemSelected = remember(openAdminProfile, navController) {
            { item: AdminMoreItem ->
                when (item) {
                    AdminMoreItem.PROFILE -> openAdminProfile()
                    AdminMoreItem.PAYMENTS -> navController.navigate(HawkRoutes.adminPayIns()) { launchSingleTop = true }
                    AdminMoreItem.PAYOUTS -> navController.navigate(HawkRoutes.adminPayouts()) { launchSingleTop = true }
                    // These sections use literal route strings rather than HawkRoutes builders.
                    // Each string must match a destination registered in the nav graph, because
                    // navigate throws for an unknown route.
                    AdminMoreItem.REPORTS -> navController.navigate("admin_reports") { launchSingleTop = true }
                    AdminMoreItem.REGISTRATIONS -> navController.navigate("admin_registrations") { launchSingleTop = true }
                    AdminMoreItem.PASSWORD_RECOVERY -> navController.navigate("admin_recovery_requests") { launchSingleTop = true }
                    AdminMoreItem.ADMINS -> navController.navigate("admin_accounts") { launchSingleTop = true }
                    AdminMoreItem.AUDIT_LOG -> navController.navigate("admin_audit_log") { launchSingleTop = true }
                    AdminMoreItem.SYSTEM_REPORTS -> navController.navigate("admin_system_report") { launchSingleTop = true }
                    AdminMoreItem.PAYMENT_METHODS -> navController.navigate("admin_payment_methods") { launchSingleTop = true }
                    AdminMoreItem.ANNOUNCEMENTS -> navController.navigate("admin_announcements") { launchSingleTop = true }
                    else -> Unit
                }
            }
        }
        AdminMoreScreen(
            role,
            onItemSelected,
            onAdminBottomNavSelect
        )
    }
}
