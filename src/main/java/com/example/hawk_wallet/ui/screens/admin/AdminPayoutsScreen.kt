package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.runtime.Composable
import com.example.hawk_wallet.ui.components.PayoutStatusChip
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.screens.orders.DetailRow

@Composable
fun AdminPayoutsScreen(viewModel: AdminPayoutsViewModel, onBack: () -> Unit, onOpenPayout: (Long) -> Unit) = AdminListScreen(
    viewModel, AdminListTexts("Payouts", "UTR, order or member", "No payouts", "Payouts created on orders appear here.", "Couldn't load payouts"),
    AdminPayoutFilter.entries, { filterLabel(it.name) }, onBack,
) { payout ->
    PaymentRowCard(payout.orderReference, payout.memberName, payout.amount, { onOpenPayout(payout.id) }, { PayoutStatusChip(payout.status) }) {
        DetailRow("To", "${payout.destination.providerName} · ${payout.destination.upiId}")
        DetailRow("Created", DisplayFormat.dateTime(payout.createdAt))
    }
}
