/*
 * Renders the member section of an admin pay-in entry inside the caller's Column, showing the
 * masked mobile and handing the member id to onOpenUser.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.example.hawk_wallet.ui.screens.orders.DetailRow

@Composable
fun ColumnScope.PayInUserCard(
    payIn: AdminPayInRowUi,
    onOpenUser: (Long) -> Unit
) {
    DetailRow(label = "Name", value = payIn.memberName)
    DetailRow(label = "Mobile", value = payIn.memberMobileMasked)
    CardLinkRow(text = "View user", onClick = { onOpenUser(payIn.memberId) })
}
