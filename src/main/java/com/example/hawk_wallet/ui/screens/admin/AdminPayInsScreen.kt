package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
fun AdminPayInsScreen(viewModel: AdminPayInsViewModel, onBack: () -> Unit, onOpenPayIn: (Long) -> Unit) = AdminListScreen(
    viewModel, AdminListTexts("Pay-ins", "UTR, order or member", "No pay-ins", "Pay-ins that members submit appear here.", "Couldn't load pay-ins"),
    AdminPayInFilter.entries, { filterLabel(it.name) }, onBack,
) { payIn ->
    PaymentRowCard(payIn.orderReference, payIn.memberName, payIn.amount, { onOpenPayIn(payIn.id) }, { PayInStatusChip(payIn.status) }) {
        DetailRow("UTR", payIn.utr)
        DetailRow("Submitted", DisplayFormat.dateTime(payIn.submittedAt))
    }
}

/** A pay-in or payout row: order reference and status chip, member, amount, then [details]. */
@Composable
internal fun PaymentRowCard(
    orderReference: String, memberName: String, amount: String, onClick: () -> Unit, chip: @Composable () -> Unit, details: @Composable () -> Unit,
) {
    OrderCard(Modifier.clickable(onClick = onClick)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(orderReference, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            chip()
        }
        DetailRow("Member", memberName)
        AmountRow("Amount", amount)
        details()
    }
}
