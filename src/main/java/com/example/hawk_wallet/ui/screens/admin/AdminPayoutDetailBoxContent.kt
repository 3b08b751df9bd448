/*
 * Lays out the payout detail body as one vertically scrolling column: an optional error banner,
 * the payout summary, then three titled cards for the sell destination, the linked order and the
 * user. The caller supplies the ui state and the payout row. The three callbacks pass straight
 * into the card bodies, and the only state held here is the scroll position.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.hawk_wallet.ui.components.AuthErrorBanner
import com.example.hawk_wallet.ui.screens.orders.OrderCard
import com.example.hawk_wallet.ui.screens.orders.screenHorizontalPadding
import com.example.hawk_wallet.ui.theme.hawkEmerald

// Scrollable body shown inside the pull-to-refresh box of the payout detail screen.
@Composable
internal fun BoxScope.AdminPayoutDetailBoxContent(
    uiState: AdminPayoutDetailUiState,
    payout: AdminPayoutRowUi,
    onOpenQr: () -> Unit,
    onOpenOrder: (Long) -> Unit,
    onOpenUser: (Long) -> Unit,
) {
    // fillMaxSize fills the refresh box so the whole area scrolls, and the padding sits after
    // verticalScroll, so it pads the scrolled content instead of shrinking the viewport.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = screenHorizontalPadding, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // The banner is drawn only when error is non-null, and the payout sections below it still
        // render.
        uiState.error?.let { AuthErrorBanner(message = it, modifier = Modifier.padding(bottom = 12.dp)) }

        PayoutSummarySection(payout = payout)

        Spacer(Modifier.height(12.dp))

        OrderCard(
            title = "DESTINATION · SELL",
            titleColor = hawkEmerald,
            content = { AdminPayoutDestinationBody(payout = payout, onOpenQr = onOpenQr) },
        )

        Spacer(Modifier.height(12.dp))

        OrderCard(
            title = "ORDER",
            content = { AdminPayoutOrderBody(payout = payout, onOpenOrder = onOpenOrder) },
        )

        Spacer(Modifier.height(12.dp))

        OrderCard(
            title = "USER",
            content = { AdminPayoutUserBody(payout = payout, onOpenUser = onOpenUser) },
        )

        // Leaves 24dp below the last card at the end of the scroll.
        Spacer(Modifier.height(24.dp))
    }
}
