/*
 * Shows the admin's order list from AdminOrdersViewModel. A row of filter chips sits over a body
 * that is one of three things: a full-screen loader, a full-screen error with Retry, or a
 * pull-to-refresh list. That list holds an error banner, an empty state, order cards and a Load
 * more button. Chips call selectFilter, pull and Retry call refresh, and Load more calls loadMore.
 * Tapping a card passes the order id to onOpenOrder, and the top bar's New offer button calls
 * onCreateOffer.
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.AdminNavDestination
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.components.OrderStatusChip
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.model.AdminOrderUiModel
import com.example.hawk_wallet.ui.screens.orders.AmountRow
import com.example.hawk_wallet.ui.screens.orders.CenteredLoading
import com.example.hawk_wallet.ui.screens.orders.CenteredMessage
import com.example.hawk_wallet.ui.screens.orders.DetailRow
import com.example.hawk_wallet.ui.screens.orders.OrderCard

/** The Orders tab: filter chips, the orders (paged), and the start of "New offer". */
@Composable
fun AdminOrdersScreen(
    viewModel: AdminOrdersViewModel,
    onBackClick: (() -> Unit)?,
    onOpenOrder: (Long) -> Unit,
    onCreateOffer: () -> Unit,
    bottomNavContent: @Composable (AdminNavDestination) -> Unit,
) {
    val uiState by viewModel.uiState.collectAsState()
    // Keyed on Unit, this refresh runs when the screen enters composition, not on recomposition.
    // Coming back to the screen reloads page 1 even if the ViewModel still holds orders.
    LaunchedEffect(Unit) { viewModel.refresh() }
    Scaffold(
        topBar = {
            HawkBackTopBar(title = "Orders", onBackClick = onBackClick) {
                // The icon has no content description; the Text beside it labels the button.
                TextButton(onClick = onCreateOffer) {
                    Icon(Icons.Filled.Add, contentDescription = null)
                    Text("New offer")
                }
            }
        },
        bottomBar = { bottomNavContent(AdminNavDestination.ORDERS) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // There is one chip per AdminOrderFilter, in declaration order. Tapping the chip
            // already selected does nothing, because selectFilter returns early for the current
            // filter.
            LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                items(AdminOrderFilter.entries) { filter ->
                    FilterChip(
                        selected = filter == uiState.filter,
                        onClick = { viewModel.selectFilter(filter) },
                        label = { Text(filter.label) },
                    )
                }
            }
            // Copied into a local val so the null check below smart-casts it; a property read
            // through the delegated uiState would not.
            val orders = uiState.orders
            when {
                // The full-screen error shows only while no list exists. Once orders is non-null,
                // a later failure keeps the rows and shows ErrorBanner above them instead.
                orders == null && uiState.error != null -> CenteredMessage(
                    title = "Couldn't load orders",
                    message = uiState.error.orEmpty(),
                    modifier = Modifier.fillMaxSize(),
                    actionLabel = "Retry",
                    onAction = viewModel::refresh,
                )
                // orders is null with no error while the first page of the current filter loads,
                // e.g. right after a chip switch cleared the list.
                orders == null -> CenteredLoading(Modifier.fillMaxSize())
                else -> PullToRefreshBox(uiState.isLoading, viewModel::refresh, Modifier.fillMaxSize()) {
                    LazyColumn(
                        Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        uiState.error?.let { item { ErrorBanner(it, Modifier.fillMaxWidth()) } }
                        // The empty message can show under the error banner when a refresh fails
                        // on a filter that had no orders.
                        if (orders.isEmpty()) item { EmptyState("No orders", "Orders that members claim appear here.") }
                        // Rows are keyed by order id, so they keep their identity as later pages
                        // are appended.
                        items(orders, key = { it.id }) { order -> AdminOrderRow(order) { onOpenOrder(order.id) } }
                        // Load more shows only while the last loaded page reported has_next.
                        // loadMore itself ignores taps while a load is running.
                        if (uiState.hasNext) item {
                            TextButton(onClick = viewModel::loadMore, modifier = Modifier.fillMaxWidth()) { Text("Load more") }
                        }
                    }
                }
            }
        }
    }
}

/**
 * One tappable card per order: reference and status chip on top, then member, order amount and
 * claim time. The whole card is the click target.
 */
@Composable
private fun AdminOrderRow(order: AdminOrderUiModel, onClick: () -> Unit) {
    OrderCard(Modifier.clickable(onClick = onClick)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(order.reference, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            OrderStatusChip(order.status)
        }
        DetailRow("Member", order.memberName)
        AmountRow("Order amount", order.orderAmount)
        DetailRow("Claimed", DisplayFormat.dateTime(order.claimedAt))
    }
}
