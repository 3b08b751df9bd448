/*
 * Shows the admin home: a greeting header with a profile button, the admin bottom bar, and
 * counters loaded by AdminDashboardViewModel, each opening a related screen. The body picks one of
 * three states. With no metrics and an error, a full-screen message with Retry shows. With no
 * metrics and no error, a spinner shows. Otherwise the counters sit under pull-to-refresh, and a
 * later error shows as a banner above them.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.AdminBottomNavigation
import com.example.hawk_wallet.ui.components.AdminNavDestination
import com.example.hawk_wallet.ui.screens.orders.CenteredLoading
import com.example.hawk_wallet.ui.screens.orders.CenteredMessage
import com.example.hawk_wallet.ui.screens.orders.OrderCard
import com.example.hawk_wallet.ui.screens.profile.ProfileTag
import com.example.hawk_wallet.ui.screens.profile.roleLabel
import com.example.hawk_wallet.ui.theme.HawkAmberDark
import com.example.hawk_wallet.ui.theme.HawkEmerald
import com.example.hawk_wallet.ui.theme.HawkIndigo

/**
 * value is nullable, and null is drawn as a dash.
 */
private class Counter(val title: String, val value: Int?, val onClick: () -> Unit)

@Composable
fun AdminDashboardScreen(
    viewModel: AdminDashboardViewModel,
    adminName: String,
    userRole: String,
    actions: AdminDashboardActions,
) {
    /**
     * collectAsState starts from the view model's current value, so coming back shows the last
     * counters at once while the new load runs.
     */
    val uiState by viewModel.uiState.collectAsState()
    // Reloads whenever the dashboard comes back on screen, so the counters follow the admin's actions.
    LaunchedEffect(Unit) { viewModel.refresh() }
    Scaffold(
        topBar = {
            Row(Modifier.fillMaxWidth().padding(start = 20.dp, end = 8.dp, top = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    // A blank name, even one of only spaces, gives "Hello, Admin".
                    Text("Hello, ${adminName.ifBlank { "Admin" }}", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                    // Only an empty role hides the chip; a role made of spaces still goes to
                    // roleLabel.
                    if (userRole.isNotEmpty()) ProfileTag(roleLabel(userRole), HawkIndigo)
                }
                IconButton(onClick = actions.onProfileClick) { Icon(Icons.Filled.AccountCircle, contentDescription = "Profile") }
            }
        },
        bottomBar = { AdminBottomNavigation(AdminNavDestination.DASHBOARD, actions.onBottomNavSelect) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        val metrics = uiState.metrics
        when {
            // Order matters. The error screen is chosen only while no metrics have loaded. Once
            // metrics exist, a failed refresh falls through to the list and shows the banner
            // instead.
            metrics == null && uiState.error != null -> CenteredMessage(
                title = "Couldn't load the dashboard",
                message = uiState.error.orEmpty(),
                modifier = Modifier.padding(padding).fillMaxSize(),
                actionLabel = "Retry",
                onAction = viewModel::refresh,
            )
            // No metrics and no error is the first load, before any answer arrives.
            metrics == null -> CenteredLoading(Modifier.padding(padding).fillMaxSize())
            else -> PullToRefreshBox(uiState.isLoading, viewModel::refresh, Modifier.padding(padding).fillMaxSize()) {
                // isLoading drives the pull indicator, so the load started on entry shows it too.
                // A pull during a running load is dropped by refresh's own guard. The last two
                // counters switch bottom-nav tabs instead of taking their own callbacks.
                val counters = listOf(
                    Counter("Pay-ins to review", metrics.pendingPayIns, actions.onPayInReviewsClick),
                    Counter("Payouts pending", metrics.pendingPayouts, actions.onPayoutsPendingClick),
                    Counter("Orders awaiting action", metrics.ordersAwaitingAction, actions.onOrdersAwaitingClick),
                    Counter("Live running orders", metrics.liveRunningOrders, actions.onLiveRunningOrdersClick),
                    Counter("Open support chats", metrics.openSupport, actions.onSupportClick),
                    Counter("Active orders", metrics.activeOrders) { actions.onBottomNavSelect(AdminNavDestination.ORDERS) },
                    Counter("Users", metrics.totalUsers) { actions.onBottomNavSelect(AdminNavDestination.USERS) },
                )
                LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // This banner appears only once metrics exist. It stays until a later refresh
                    // succeeds and clears error.
                    uiState.error?.let { item { ErrorBanner(it, Modifier.fillMaxWidth()) } }
                    // Titles are the item keys, so they must stay unique, because LazyColumn
                    // rejects duplicate keys.
                    items(counters, key = { it.title }) { counter ->
                        OrderCard(Modifier.clickable(onClick = counter.onClick)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(counter.title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                                // Colour marks pending work: 3 shows amber and 0 shows emerald. A
                                // null value shows "—" in emerald because it counts as 0.
                                Text(
                                    counter.value?.toString() ?: "—",
                                    style = MaterialTheme.typography.headlineSmall,
                                    fontWeight = FontWeight.Bold,
                                    color = if ((counter.value ?: 0) > 0) HawkAmberDark else HawkEmerald,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
