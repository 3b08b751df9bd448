/*
 * Maps each order, pay-in and payout status to a short label and theme colour and renders it as a
 * pill-shaped chip. The three public functions are exhaustive when expressions over their enums,
 * so adding an enum entry fails to compile until a chip is chosen for it; all of them delegate to
 * StatusChip, which tints the background with the same colour as the text.
 */
package com.example.hawk_wallet.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.model.OrderStatus
import com.example.hawk_wallet.ui.model.PayInStatus
import com.example.hawk_wallet.ui.model.PayoutStatus
import com.example.hawk_wallet.ui.theme.HawkAmberDark
import com.example.hawk_wallet.ui.theme.HawkCoral
import com.example.hawk_wallet.ui.theme.HawkEmerald
import com.example.hawk_wallet.ui.theme.HawkIndigo
import com.example.hawk_wallet.ui.theme.HawkNavyMuted
import com.example.hawk_wallet.ui.theme.HawkVioletBlue

/**
 * UNKNOWN, which fromApi returns for any unrecognised or null status, shares the muted navy of
 * EXPIRED.
 */
@Composable
fun OrderStatusChip(status: OrderStatus) = when (status) {
    OrderStatus.PAYMENT_REQUIRED -> StatusChip("Payment Required", HawkAmberDark)
    OrderStatus.PAYMENT_UNDER_REVIEW -> StatusChip("Under Review", HawkVioletBlue)
    OrderStatus.ACTIVE -> StatusChip("Active", HawkIndigo)
    OrderStatus.PAYOUT_IN_PROGRESS -> StatusChip("Payout In Progress", HawkVioletBlue)
    OrderStatus.COMPLETED -> StatusChip("Completed", HawkEmerald)
    OrderStatus.EXPIRED -> StatusChip("Expired", HawkNavyMuted)
    OrderStatus.CANCELLED -> StatusChip("Cancelled", HawkCoral)
    OrderStatus.UNKNOWN -> StatusChip("Unknown", HawkNavyMuted)
}

/**
 * The pay-in under-review chip is amber, while the order's PAYMENT_UNDER_REVIEW chip is
 * violet-blue, so the same wording differs in colour across the two.
 */
@Composable
fun PayInStatusChip(status: PayInStatus) = when (status) {
    PayInStatus.UNDER_REVIEW -> StatusChip("Under Review", HawkAmberDark)
    PayInStatus.CONFIRMED -> StatusChip("Confirmed", HawkIndigo)
    PayInStatus.SETTLED -> StatusChip("Settled", HawkEmerald)
    PayInStatus.REJECTED -> StatusChip("Rejected", HawkCoral)
    PayInStatus.UNKNOWN -> StatusChip("Unknown", HawkNavyMuted)
}

@Composable
fun PayoutStatusChip(status: PayoutStatus) = when (status) {
    PayoutStatus.PENDING -> StatusChip("Pending", HawkAmberDark)
    PayoutStatus.PAID -> StatusChip("Paid", HawkEmerald)
    PayoutStatus.CANCELLED -> StatusChip("Cancelled", HawkCoral)
}

/**
 * The background is the text colour at 12% opacity, and RoundedCornerShape(50) means 50 percent
 * corners, giving fully rounded ends at any chip width.
 */
@Composable
internal fun StatusChip(label: String, color: Color) {
    Text(
        text = label,
        color = color,
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier
            .background(color.copy(alpha = 0.12f), RoundedCornerShape(50))
            .padding(horizontal = 10.dp, vertical = 4.dp),
    )
}
