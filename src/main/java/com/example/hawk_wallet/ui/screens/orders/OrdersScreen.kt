package com.example.hawk_wallet.ui.screens.orders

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
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.AuthErrorBanner
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.components.HawkBottomNavigation
import com.example.hawk_wallet.ui.components.HawkNavDestination
import com.example.hawk_wallet.ui.components.OrderStatusChip
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.model.OfferUiModel
import com.example.hawk_wallet.ui.screens.team.PagedList

@Composable
fun OrdersScreen(
    viewModel: OrdersViewModel,
    onBack: () -> Unit,
    onOfferClick: (OfferUiModel) -> Unit,
    onOrderClick: (Long) -> Unit,
    onBottomNavSelect: (HawkNavDestination) -> Unit,
) {
    val offers by viewModel.offers.collectAsState()
    val orders by viewModel.listState.collectAsState()
    var tab by rememberSaveable { mutableIntStateOf(0) }
    // Runs again on each return here (from a claim or an order), so both lists are current.
    LaunchedEffect(Unit) {
        viewModel.refreshOffers()
        viewModel.refresh()
    }
    Scaffold(
        topBar = { HawkBackTopBar(title = "Orders", onBackClick = onBack) },
        bottomBar = { HawkBottomNavigation(currentDestination = HawkNavDestination.ORDERS, onDestinationSelected = onBottomNavSelect) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            TabRow(selectedTabIndex = tab, containerColor = MaterialTheme.colorScheme.background) {
                Tab(selected = tab == 0, onClick = { tab = 0 }, text = { Text("Open offers") })
                Tab(selected = tab == 1, onClick = { tab = 1 }, text = { Text("My orders") })
            }
            if (tab == 0) OfferList(offers, viewModel::refreshOffers, onOfferClick)
            else PagedList(viewModel, orders, key = { it.id }, emptyTitle = "No orders yet") { order ->
                OrderRow(
                    title = order.reference,
                    lines = listOf("Pay ${DisplayFormat.rupees(order.orderAmount)} · Get ${DisplayFormat.rupees(order.payoutTarget)}",
                        "Claimed ${DisplayFormat.dateTime(order.claimedAt)}"),
                    onClick = { onOrderClick(order.id) },
                ) { OrderStatusChip(order.status) }
            }
        }
    }
}

@Composable
private fun OfferList(state: OffersState, onRefresh: () -> Unit, onOfferClick: (OfferUiModel) -> Unit) {
    val modifier = Modifier.fillMaxSize()
    when {
        state.offers.isEmpty() && !state.loaded -> CenteredLoading(modifier)
        state.offers.isEmpty() && state.error != null -> CenteredMessage("Couldn't load the offers", state.error, modifier, "Retry", onRefresh)
        state.offers.isEmpty() -> CenteredMessage("No open offers", "New offers show up here.", modifier, "Refresh", onRefresh)
        else -> PullToRefreshBox(isRefreshing = state.isLoading, onRefresh = onRefresh, modifier = modifier) {
            LazyColumn(
                contentPadding = PaddingValues(screenHorizontalPadding, 8.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                modifier = Modifier.fillMaxSize(),
            ) {
                state.error?.let { item { AuthErrorBanner(it) } }
                items(state.offers, key = { it.id }) { offer ->
                    OrderRow(
                        title = "Pay ${DisplayFormat.rupees(offer.orderAmount)}",
                        lines = listOfNotNull("Get ${DisplayFormat.rupees(offer.payoutTarget)} (${DisplayFormat.percent(offer.incomeRate)} income)",
                            offer.validTo?.let { "Until ${DisplayFormat.dateTime(it)}" }),
                        onClick = { onOfferClick(offer) },
                    )
                }
            }
        }
    }
}

@Composable
private fun OrderRow(title: String, lines: List<String>, onClick: () -> Unit, trailing: @Composable () -> Unit = {}) {
    Card(
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(title, fontWeight = FontWeight.SemiBold)
                lines.forEach { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
            }
            trailing()
        }
    }
}
