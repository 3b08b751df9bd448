/*
 * Shows one offer from ClaimViewModel's state and lets the user claim it or go back.
 * OfferDetailsScreen collects the view model's state and passes only its offer to a content
 * composable that holds no state, so the layout can be previewed without a view model. When the
 * offer is null, the content shows a closed-order message with a back action and no Claim button.
 * Otherwise it shows what the user pays, what they receive and, if set, when the offer expires.
 * Both buttons only invoke the callbacks passed in.
 */
package com.example.hawk_wallet.ui.screens.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.model.OfferUiModel
import com.example.hawk_wallet.ui.theme.HawkEmerald
import com.example.hawk_wallet.ui.theme.Hawk_WalletTheme

@Composable
fun OfferDetailsScreen(
    viewModel: ClaimViewModel,
    onBackClick: () -> Unit,
    onClaimClick: () -> Unit,
) {
    // collectAsState recomposes the screen on each new state, so an offer that turns null while
    // the screen is open swaps the details for the closed-order message.
    val uiState by viewModel.uiState.collectAsState()
    OfferDetailsContent(
        offer = uiState.offer,
        onBackClick = onBackClick,
        onClaimClick = onClaimClick,
    )
}

/**
 * Takes only plain values and callbacks, which lets the preview below render it with sample data.
 */
@Composable
private fun OfferDetailsContent(
    offer: OfferUiModel?,
    onBackClick: () -> Unit,
    onClaimClick: () -> Unit,
) {
    Scaffold(
        topBar = { HawkBackTopBar(title = "Order Details", onBackClick = onBackClick) },
        bottomBar = {
            if (offer != null) {
                // Placed only when an offer exists, so a closed order cannot be claimed from here.
                // navigationBarsPadding keeps the button above the system navigation bar.
                PrimaryActionButton(
                    text = "Claim",
                    onClick = onClaimClick,
                    modifier = Modifier
                        .navigationBarsPadding()
                        .padding(horizontal = screenHorizontalPadding, vertical = 16.dp),
                )
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { innerPadding ->
        if (offer == null) {
            CenteredMessage(
                title = "This order is no longer open",
                message = "Go back to Orders to see what is available now.",
                modifier = Modifier.padding(innerPadding),
                actionLabel = "Back to Orders",
                onAction = onBackClick,
            )
            // Leaving the Scaffold content lambda here keeps the details below from running with a
            // null offer. Past this point the compiler treats offer as non-null.
            return@Scaffold
        }

        // The scaffold's inner padding is applied before verticalScroll, so the bar insets stay
        // fixed while the horizontal and vertical padding scroll with the content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = screenHorizontalPadding, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The amount to pay is the order amount itself, formatted as rupees.
            OrderCard(title = "YOU PAY APNA PAY") {
                Text(
                    text = DisplayFormat.rupees(offer.orderAmount),
                    style = MaterialTheme.typography.headlineMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = "The order amount, paid once to Apna Pay's UPI account after you claim.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            OrderCard(
                title = "YOU RECEIVE",
                titleColor = HawkEmerald,
            ) {
                // Each value in this card is shown as the model provides it. Nothing is added or
                // derived on this screen.
                AmountRow(label = "Order amount", amount = offer.orderAmount)
                AmountRow(
                    label = "Income (${DisplayFormat.percent(offer.incomeRate)})",
                    amount = offer.incomeAmount,
                )
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 6.dp),
                    color = MaterialTheme.colorScheme.outline,
                )
                // highlight marks the payout target as the key figure of the card.
                AmountRow(label = "Payout target", amount = offer.payoutTarget, highlight = true)
                Text(
                    text = "Paid to the payment method you choose next, after your payment is confirmed.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(top = 4.dp),
                )
            }

            // validTo is optional. When it is null, neither the spacer nor the text is emitted, so
            // no empty gap is left below the cards.
            offer.validTo?.let { validTo ->
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = "Available until ${DisplayFormat.dateTime(validTo)}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun OfferDetailsPreview() {
    Hawk_WalletTheme {
        // No-op callbacks let the layout render in the preview without navigation or a view model.
        OfferDetailsContent(offer = awaitingSelectionSample, onBackClick = {}, onClaimClick = {})
    }
}
