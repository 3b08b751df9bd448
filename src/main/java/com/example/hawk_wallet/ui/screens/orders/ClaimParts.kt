package com.example.hawk_wallet.ui.screens.orders

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.example.hawk_wallet.ui.components.AuthErrorBanner
import com.example.hawk_wallet.ui.components.SelectablePayoutMethodCard
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.model.DEFAULT_UNAVAILABLE_MESSAGE
import com.example.hawk_wallet.ui.model.OfferUiModel
import com.example.hawk_wallet.ui.model.PaymentMethodUiModel

/** The offer being claimed: what the member pays and gets back. */
@Composable
internal fun OfferSummary(offer: OfferUiModel) = OrderCard(title = "ORDER") {
    AmountRow("You pay", offer.orderAmount)
    AmountRow("Income (${DisplayFormat.percent(offer.incomeRate)})", offer.incomeAmount)
    AmountRow("Payout target", offer.payoutTarget, highlight = true)
}

@Composable
internal fun ClaimErrorMessage(message: String) = AuthErrorBanner(message)

/** Shown while SELL availability is unknown: no account can be chosen until it loads. */
@Composable
internal fun SellAvailabilityNotice(uiState: ClaimUiState, onRetry: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        AuthErrorBanner(uiState.availabilityError ?: "We couldn't check which payout methods are available.", Modifier.weight(1f))
        TextButton(onClick = onRetry) { Text("Retry") }
    }
}

/** A SELL account to send the payout to; an unusable one is greyed out with its reason. */
@Composable
internal fun PaymentMethodItem(method: PaymentMethodUiModel, uiState: ClaimUiState, onSelect: (Long) -> Unit) {
    val reason = if (uiState.sellAvailability != null && !uiState.isUsable(method)) {
        uiState.unavailableMessage(method) ?: DEFAULT_UNAVAILABLE_MESSAGE
    } else null
    SelectablePayoutMethodCard(method, uiState.selectedMethodId == method.id, { onSelect(method.id) }, reason)
}

// Preview data.
internal val awaitingSelectionSample: OfferUiModel = OfferUiModel(1L, "1000.00", "3.00", "30.00", "1030.00", "2030-12-31T23:59:59Z")

internal fun sampleOffer(): OfferUiModel = awaitingSelectionSample

internal fun sampleUpiMethod(id: Long, isPrimary: Boolean = false, accountHolder: String = "Shop", vpa: String = "shop@upi.example") =
    PaymentMethodUiModel(id, "BHARATPE", label = accountHolder, accountRef = vpa, type = "upi", isActive = true, isDefault = isPrimary)
