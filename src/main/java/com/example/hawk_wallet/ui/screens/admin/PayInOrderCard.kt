/*
 * Renders the order section of an admin pay-in entry as a ColumnScope extension, so its rows stack
 * inside whatever Column the caller supplies.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.hawk_wallet.ui.components.OrderStatusChip
import com.example.hawk_wallet.ui.screens.orders.AmountRow

@Composable
fun ColumnScope.PayInOrderCard(
    payIn: AdminPayInRowUi,
    onOpenOrder: (Long) -> Unit
) {
    // The reference gets weight 1f, so it takes the space left over and the status chip stays at
    // the row's right end.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            payIn.orderReference,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold
        )
        OrderStatusChip(payIn.orderStatus)
    }
    Spacer(Modifier.height(4.dp))
    AmountRow("You Pay", payIn.orderAmount)
    AmountRow("Payout Target", payIn.payoutTarget)
    // Only the order id is passed out, and what opening the order means is left to the caller's
    // onOpenOrder.
    CardLinkRow(text = "Open order", onClick = { onOpenOrder(payIn.orderId) })
}
