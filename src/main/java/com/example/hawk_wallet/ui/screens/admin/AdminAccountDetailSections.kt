/*
 * Supplies two bodies for an admin's detail page: a summary with name, status tags and identity
 * rows, and a workload block of three counters. Neither wraps its content in a layout, so the
 * caller's container arranges the rows.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.screens.orders.DetailRow

@Composable
internal fun adminAccountSummaryContent(admin: AdminAccountUi) {
    Text(admin.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
    // One status tag shows, and a second "You" tag is added when the account is the signed-in
    // admin's own.
    TagFlow(Modifier.padding(vertical = 8.dp)) { AdminStatusTags(admin) }
    DetailRow("Mobile", admin.mobileMasked)
    DetailRow("Role", admin.roleText)
    DetailRow("Verified", if (admin.isVerified) "Yes" else "No")
    DetailRow("Joined", DisplayFormat.day(admin.dateJoined))
    DetailRow("Admin ID", admin.id.toString())
}

@Composable
internal fun adminAccountWorkloadContent(admin: AdminAccountUi) {
    DetailRow("Open support chats", admin.workload.openSupport.toString())
    DetailRow("Pay-ins reviewed", admin.workload.payInsReviewed.toString())
    DetailRow("Payouts awaiting payment", admin.workload.payoutsPending.toString())
}
