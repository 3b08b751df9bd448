package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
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
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.components.OrderStatusChip
import com.example.hawk_wallet.ui.components.PayoutStatusChip
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.model.PayoutStatus
import com.example.hawk_wallet.ui.screens.orders.AmountRow
import com.example.hawk_wallet.ui.screens.orders.CenteredLoading
import com.example.hawk_wallet.ui.screens.orders.CenteredMessage
import com.example.hawk_wallet.ui.screens.orders.DetailRow
import com.example.hawk_wallet.ui.screens.orders.OrderCard
import com.example.hawk_wallet.ui.screens.orders.PayoutDestination
import com.example.hawk_wallet.ui.theme.hawkCoral

@Composable
fun AdminPayoutDetailScreen(
    viewModel: AdminPayoutDetailViewModel,
    onBackClick: () -> Unit,
    onOpenOrder: (Long) -> Unit,
    onOpenUser: (Long) -> Unit,
) {
    val uiState by viewModel.uiState.collectAsState()
    LaunchedEffect(Unit) { viewModel.refresh() }
    if (uiState.isQrOpen) {
        PayoutQrDialog(isLoading = uiState.isQrLoading, error = uiState.qrError, image = uiState.qrImage, onDismiss = viewModel::dismissQr)
    }
    Scaffold(
        topBar = { HawkBackTopBar(title = "Payout", onBackClick = onBackClick) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { inner ->
        val payout = uiState.payout
        val error = uiState.error
        when {
            payout == null && error != null ->
                CenteredMessage("Couldn't load this payout", error, Modifier.padding(inner), "Retry", viewModel::refresh)
            payout == null -> CenteredLoading(Modifier.padding(inner))
            else -> PullToRefreshBox(uiState.isLoading, viewModel::refresh, Modifier.padding(inner).fillMaxSize()) {
                AdminPayoutDetailBoxContent(uiState, payout, viewModel::openQr, onOpenOrder, onOpenUser)
            }
        }
    }
}

@Composable
internal fun PayoutSummarySection(payout: AdminPayoutRowUi) {
    OrderCard(title = "PAYOUT") {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(DisplayFormat.rupees(payout.amount), Modifier.weight(1f), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            PayoutStatusChip(payout.status)
        }
        DetailRow("Created", DisplayFormat.dateTime(payout.createdAt))
        payout.createdByName?.let { DetailRow("Created by", it) }
        payout.paidAt?.let { DetailRow("Paid", DisplayFormat.dateTime(it)) }
        payout.paidByName?.let { DetailRow("Paid by", it) }
        if (payout.utr.isNotBlank()) DetailRow("UTR", payout.utr)
        if (payout.status == PayoutStatus.CANCELLED) {
            Text("Cancelled: ${payout.cancellationReason}", Modifier.padding(top = 8.dp), color = hawkCoral, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable
internal fun AdminPayoutDestinationBody(payout: AdminPayoutRowUi, onOpenQr: () -> Unit) {
    PayoutDestination(payout.destination)
    if (payout.destinationLabel.isNotBlank()) DetailRow("Label", payout.destinationLabel)
    if (payout.hasQr) CardLinkRow(text = "View QR", onClick = onOpenQr)
}

@Composable
internal fun AdminPayoutOrderBody(payout: AdminPayoutRowUi, onOpenOrder: (Long) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(payout.orderReference, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        OrderStatusChip(payout.orderStatus)
    }
    AmountRow("Payout Target", payout.payoutTarget)
    CardLinkRow(text = "Open order", onClick = { onOpenOrder(payout.orderId) })
}

@Composable
internal fun AdminPayoutUserBody(payout: AdminPayoutRowUi, onOpenUser: (Long) -> Unit) {
    DetailRow("Name", payout.memberName)
    DetailRow("Mobile", payout.memberMobileMasked)
    CardLinkRow(text = "View user", onClick = { onOpenUser(payout.memberId) })
}
