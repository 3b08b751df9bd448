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
import com.example.hawk_wallet.ui.components.PayInStatusChip
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.screens.orders.AmountRow
import com.example.hawk_wallet.ui.screens.orders.DetailRow
import com.example.hawk_wallet.ui.screens.orders.OrderCard

/** "UNDER_REVIEW" -> "Under review"; ALL -> "All". */
internal fun filterLabel(name: String) = name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }

@Composable
fun AdminPayInsScreen(viewModel: AdminPayInsViewModel, onBack: () -> Unit, onOpenPayIn: (Long) -> Unit) {
    val state by viewModel.uiState.collectAsState()
    LaunchedEffect(Unit) { viewModel.refresh() }
    AdminListScaffold(
        state = state,
        texts = AdminListTexts("Pay-ins", "UTR, order or member", "No pay-ins", "Pay-ins that members submit appear here.", "Couldn't load pay-ins"),
        filters = AdminPayInFilter.entries,
        filterLabel = { filterLabel(it.name) },
        onBackClick = onBack,
        onFilterSelect = viewModel::selectFilter,
        onSearchInputChange = viewModel::onSearchInputChange,
        onSearch = viewModel::submitSearch,
        onClearSearch = viewModel::clearSearch,
        onRefresh = viewModel::refresh,
        onLoadMore = viewModel::loadMore,
        itemKey = { it.id },
    ) { payIn ->
        OrderCard(Modifier.clickable { onOpenPayIn(payIn.id) }) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(payIn.orderReference, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                PayInStatusChip(payIn.status)
            }
            DetailRow("Member", payIn.memberName)
            AmountRow("Amount", payIn.amount)
            DetailRow("UTR", payIn.utr)
            DetailRow("Submitted", DisplayFormat.dateTime(payIn.submittedAt))
        }
    }
}
