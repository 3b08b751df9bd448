/*
 * Turns running-orders API data into display strings and shows them on an admin screen that polls
 * and supports pull-to-refresh. The screen composable collects the view model's state and, while
 * the screen is resumed, calls refresh on a fixed interval. The content composable shows one of
 * three things: a full-screen error, a loading indicator, or a list holding an optional error
 * banner, a summary card and one card per order. The toUi conversions turn null counts into 0,
 * raise negative counts to 0 and hide capacity figures that unlimited orders leave undefined.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.example.hawk_wallet.data.remote.model.RunningOrderDto
import com.example.hawk_wallet.data.remote.model.RunningOrdersDto
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.screens.orders.CenteredLoading
import com.example.hawk_wallet.ui.screens.orders.CenteredMessage
import com.example.hawk_wallet.ui.screens.orders.DetailRow
import com.example.hawk_wallet.ui.screens.orders.OrderCard
import com.example.hawk_wallet.ui.screens.profile.ProfileTag
import com.example.hawk_wallet.ui.theme.HawkAmberDark
import com.example.hawk_wallet.ui.theme.HawkEmerald
import com.example.hawk_wallet.ui.theme.HawkIndigo
import com.example.hawk_wallet.ui.theme.Hawk_WalletTheme
import kotlinx.coroutines.delay

/**
 * Shown in place of the total and remaining counts for an unlimited order.
 */
private const val UNLIMITED = "No limit"
internal const val INCOMPLETE_RESPONSE = "Running orders couldn't be loaded. Please try again."
/**
 * Wait between refreshes in the polling loop, 30 seconds.
 */
const val RUNNING_ORDERS_POLL_INTERVAL_MS = 30_000L

/**
 * Returns null when either the summary or the orders list is missing, rather than building a
 * partial UI model from half a response.
 */
fun RunningOrdersDto.toUi(): RunningOrdersUi? {
    val summary = summary ?: return null
    val orders = orders ?: return null
    // When every running order is unlimited, total and remaining capacity are meaningless.
    val hasUnlimitedOnly = summary.running_orders > 0 && summary.unlimited_orders == summary.running_orders
    // For example, running_orders = 3 and unlimited_orders = 3 gives null totalUnits and
    // remainingUnits. With unlimited_orders = 1, both counts are kept and unlimitedNote becomes "+
    // 1 unlimited". A null unlimited_orders, or zero running orders, never counts as
    // unlimited-only.
    return RunningOrdersUi(
        summary = RunningSummaryUi(
            runningOrders = summary.running_orders.toString(),
            totalUnits = if (hasUnlimitedOnly) null else summary.total_units.coerceAtLeast(0).toString(),
            purchasedUnits = summary.purchased_units.coerceAtLeast(0).toString(),
            reservedUnits = summary.reserved_units.coerceAtLeast(0).toString(),
            remainingUnits = if (hasUnlimitedOnly) null else summary.remaining_units.coerceAtLeast(0).toString(),
            purchasedAmount = DisplayFormat.rupees(summary.purchased_amount),
            unlimitedNote = summary.unlimited_orders?.takeIf { it > 0 }?.let { "+ $it unlimited" },
        ),
        orders = orders.map { it.toUi() },
    )
}

/**
 * Only the exact status "FULLY_RESERVED" is treated as fully reserved. Every other status string
 * shows as "Running". The progress percent is clamped to 0..100, so 120 becomes 100, and it is
 * dropped for unlimited orders.
 */
fun RunningOrderDto.toUi(): RunningOrderUi {
    val fullyReserved = status == "FULLY_RESERVED"
    return RunningOrderUi(
        id = id,
        title = "Offer #$id",
        statusLabel = if (fullyReserved) "Fully reserved" else "Running",
        isFullyReserved = fullyReserved,
        orderAmount = DisplayFormat.rupees(order_amount),
        incomeRate = DisplayFormat.percent(income_rate),
        totalUnits = if (is_unlimited) UNLIMITED else (total_units ?: 0).coerceAtLeast(0).toString(),
        purchasedUnits = purchased_units.coerceAtLeast(0).toString(),
        reservedUnits = reserved_units.coerceAtLeast(0).toString(),
        remainingUnits = if (is_unlimited) UNLIMITED else (remaining_units ?: 0).coerceAtLeast(0).toString(),
        progressPercent = if (is_unlimited) null else progress_percent?.coerceIn(0, 100),
        purchasedAmount = DisplayFormat.rupees(purchased_amount),
        createdBy = created_by?.name ?: "Not recorded",
        createdAt = DisplayFormat.dateTime(created_at),
        endsAt = valid_to?.let(DisplayFormat::dateTime),
    )
}

/**
 * Connects the view model to the stateless content and drives the periodic refresh.
 */
@Composable
fun LiveRunningOrdersScreen(
    viewModel: LiveRunningOrdersViewModel,
    onBackClick: () -> Unit,
) {
    val uiState by viewModel.uiState.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keep refreshing while the screen is resumed.
    LaunchedEffect(lifecycleOwner) {
        // repeatOnLifecycle starts this block each time the screen reaches RESUMED and cancels it
        // when the screen leaves that state. So every return to the screen refreshes at once, and
        // polling stops while the screen is paused. The cancellation lands at the delay.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            while (true) {
                viewModel.refresh()
                delay(RUNNING_ORDERS_POLL_INTERVAL_MS)
            }
        }
    }

    // Pull-to-refresh and the Retry button call the same refresh as the polling loop.
    LiveRunningOrdersContent(
        uiState = uiState,
        onBackClick = onBackClick,
        onRefresh = viewModel::refresh,
    )
}

@Composable
private fun LiveRunningOrdersContent(
    uiState: LiveRunningOrdersUiState,
    onBackClick: () -> Unit,
    onRefresh: () -> Unit,
) {
    val data = uiState.data
    Scaffold(
        topBar = { HawkBackTopBar(title = "Live Running Orders", onBackClick = onBackClick) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        when {
            // The full-screen error appears only when no data is held. Once data exists, a later
            // error shows as a banner above the last loaded data instead.
            data == null && uiState.error != null -> CenteredMessage(
                title = "Couldn't load running orders",
                message = uiState.error,
                modifier = Modifier.padding(padding),
                actionLabel = "Retry",
                onAction = onRefresh,
            )
            // No data and no error means the first load is still running.
            data == null -> CenteredLoading(Modifier.padding(padding))
            else -> PullToRefreshBox(
                isRefreshing = uiState.isLoading,
                onRefresh = onRefresh,
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize(),
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The banner is the first list item, so a failed refresh stays visible without
                    // hiding the stale data below it.
                    uiState.error?.let { item { ErrorBanner(it, Modifier.fillMaxWidth()) } }
                    item { SummaryCard(data.summary) }
                    // The empty-state item is added before items(), which then adds nothing for an
                    // empty list.
                    if (data.orders.isEmpty()) {
                        item {
                            EmptyState(title = "No running orders", message = "Live offers will appear here.")
                        }
                    }
                    // Keying by id keeps each row's identity across polls. LazyColumn requires
                    // these keys to be unique, so the same id appearing twice fails at runtime.
                    items(data.orders, key = { it.id }) { order -> RunningOrderCard(order) }
                }
            }
        }
    }
}

@Composable
private fun SummaryCard(summary: RunningSummaryUi) {
    OrderCard(title = "RUNNING NOW") {
        DetailRow("Running orders", summary.runningOrders, highlight = true)
        // The capacity row is hidden when every running order is unlimited. Otherwise the note is
        // appended, for example "150 + 1 unlimited".
        summary.totalUnits?.let { total ->
            DetailRow(
                "Total capacity",
                summary.unlimitedNote?.let { "$total $it" } ?: total,
            )
        }
        DetailRow("Purchased (confirmed)", summary.purchasedUnits)
        DetailRow("Reserved (awaiting payment / review)", summary.reservedUnits)
        // Hidden in the same unlimited-only case as the capacity row.
        summary.remainingUnits?.let { DetailRow("Remaining", it) }
        DetailRow("Purchased value", summary.purchasedAmount)
    }
}

@Composable
private fun RunningOrderCard(order: RunningOrderUi) {
    // Fully reserved orders use amber for both the title and the status tag. Other orders use an
    // indigo title and an emerald tag.
    OrderCard(
        title = order.title,
        titleColor = if (order.isFullyReserved) HawkAmberDark else HawkIndigo,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "${order.orderAmount} per order · ${order.incomeRate} income",
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium,
            )
            ProfileTag(
                label = order.statusLabel,
                color = if (order.isFullyReserved) HawkAmberDark else HawkEmerald,
            )
        }
        Spacer(Modifier.height(8.dp))
        DetailRow("Total", order.totalUnits)
        DetailRow("Purchased", order.purchasedUnits)
        DetailRow("Reserved", order.reservedUnits)
        DetailRow("Remaining", order.remainingUnits)
        // This section appears only for limited orders that report a percent. The two labels
        // always add up to 100. For example, progress 40 shows "Purchased 40%" and "Remaining 60%"
        // with the bar at 0.4. The clamping in toUi keeps the bar within 0..1.
        order.progressPercent?.let { progress ->
            Spacer(Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "Purchased $progress%",
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                )
                Text(
                    text = "Remaining ${100 - progress}%",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            Spacer(Modifier.height(4.dp))
            LinearProgressIndicator(
                progress = { progress / 100f },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .clip(RoundedCornerShape(4.dp)),
                color = HawkEmerald,
            )
            Spacer(Modifier.height(6.dp))
        }
        DetailRow("Purchased value", order.purchasedAmount)
        DetailRow("Created by", order.createdBy)
        DetailRow("Created", order.createdAt)
        // The Ends row appears only when the order has a valid_to value.
        order.endsAt?.let { DetailRow("Ends", it) }
    }
}

@Preview(showBackground = true)
@Composable
private fun LiveRunningOrdersPreview() {
    // The preview has an empty orders list, so it shows the summary card followed by the
    // empty-state item.
    Hawk_WalletTheme(darkTheme = false) {
        LiveRunningOrdersContent(
            uiState = LiveRunningOrdersUiState(
                data = RunningOrdersUi(
                    summary = RunningSummaryUi(
                        runningOrders = "2",
                        totalUnits = "150",
                        purchasedUnits = "40",
                        reservedUnits = "10",
                        remainingUnits = "100",
                        purchasedAmount = "₹4,000.00",
                        unlimitedNote = null,
                    ),
                    orders = emptyList(),
                ),
            ),
            onBackClick = {},
            onRefresh = {},
        )
    }
}
