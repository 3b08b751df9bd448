/*
 * Renders one row of a transaction list from a TransactionUi whose amount and time are already
 * formatted text. The type picks an arrow icon in a tinted circle, the status picks a label and
 * colour, and isCredit alone decides both the plus sign and the green colour of the amount, so
 * isCredit has to agree with the sign already in the amount string.
 */
package com.example.hawk_wallet.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.model.TransactionStatus
import com.example.hawk_wallet.ui.model.TransactionType
import com.example.hawk_wallet.ui.model.TransactionUi
import com.example.hawk_wallet.ui.theme.HawkAmberDark
import com.example.hawk_wallet.ui.theme.HawkCoral
import com.example.hawk_wallet.ui.theme.HawkEmerald
import com.example.hawk_wallet.ui.theme.HawkIndigo

/** One transaction row: type icon, title and time, signed amount and status. */
@Composable
fun TransactionItem(transaction: TransactionUi) {
    // Order payments show an up arrow and payouts a down arrow; anything else is OTHER with a swap
    // icon.
    val icon = when (transaction.type) {
        TransactionType.ORDER_PAYMENT -> Icons.Filled.ArrowUpward
        TransactionType.PAYOUT -> Icons.Filled.ArrowDownward
        TransactionType.OTHER -> Icons.Filled.SwapHoriz
    }
    // Destructured pair; cancelled, rejected and failed all share the coral colour and differ only
    // in text.
    val (statusText, statusColor) = when (transaction.status) {
        TransactionStatus.SUCCESS -> "Success" to HawkEmerald
        TransactionStatus.PENDING -> "Pending" to HawkAmberDark
        TransactionStatus.CANCELLED -> "Cancelled" to HawkCoral
        TransactionStatus.REJECTED -> "Rejected" to HawkCoral
        TransactionStatus.FAILED -> "Failed" to HawkCoral
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has a null contentDescription, so accessibility services skip it.
        Box(
            modifier = Modifier.size(36.dp).background(HawkIndigo.copy(alpha = 0.1f), CircleShape),
            contentAlignment = Alignment.Center,
        ) { Icon(icon, contentDescription = null, tint = HawkIndigo, modifier = Modifier.size(18.dp)) }
        Column(Modifier.weight(1f)) {
            Text(transaction.title, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.SemiBold)
            // dateTime is non-null, so it always comes first; listOfNotNull drops a null
            // reference, leaving no trailing separator.
            Text(
                listOfNotNull(transaction.dateTime, transaction.reference).joinToString(" · "),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            // A credit gets a plus sign prepended to the already formatted amount; a debit is
            // shown exactly as passed in, so any minus sign must already be in the string.
            Text(
                if (transaction.isCredit) "+${transaction.amount}" else transaction.amount,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.SemiBold,
                color = if (transaction.isCredit) HawkEmerald else MaterialTheme.colorScheme.onSurface,
            )
            Text(statusText, style = MaterialTheme.typography.labelSmall, color = statusColor)
        }
    }
}
