package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.example.hawk_wallet.ui.components.PayoutStatusChip
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.screens.orders.AmountRow
import com.example.hawk_wallet.ui.screens.orders.DetailRow
import com.example.hawk_wallet.ui.screens.orders.OrderCard

@Composable
fun AdminPayoutsScreen(viewModel: AdminPayoutsViewModel, onBack: () -> Unit, onOpenPayout: (Long) -> Unit) {
    val state by viewModel.uiState.collectAsState()
    LaunchedEffect(Unit) { viewModel.refresh() }
    AdminListScaffold(
        state = state,
        texts = AdminListTexts("Payouts", "UTR, order or member", "No payouts", "Payouts created on orders appear here.", "Couldn't load payouts"),
        filters = AdminPayoutFilter.entries,
        filterLabel = { filterLabel(it.name) },
        onBackClick = onBack,
        onFilterSelect = viewModel::selectFilter,
        onSearchInputChange = viewModel::onSearchInputChange,
        onSearch = viewModel::submitSearch,
        onClearSearch = viewModel::clearSearch,
        onRefresh = viewModel::refresh,
        onLoadMore = viewModel::loadMore,
        itemKey = { it.id },
    ) { payout ->
        OrderCard(Modifier.clickable { onOpenPayout(payout.id) }) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(payout.orderReference, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                PayoutStatusChip(payout.status)
            }
            DetailRow("Member", payout.memberName)
            AmountRow("Amount", payout.amount)
            DetailRow("To", "${payout.destination.providerName} · ${payout.destination.upiId}")
            DetailRow("Created", DisplayFormat.dateTime(payout.createdAt))
        }
    }
}
