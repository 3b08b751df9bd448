/*
 * Rows, notices and buttons for the screens that list saved SELL and BUY accounts. SellMethodRow
 * and BuyMethodItem both lead into one private MethodRow. It draws the provider logo, a title, the
 * account reference, an optional caption and an availability note, then a button bar whose buttons
 * are disabled while that row is busy. The availability view decides for each row whether a note
 * appears and whether Make default is offered. MethodListActions bundles the list-level callbacks,
 * and Methods holds a BUY account limit constant.
 */
package com.example.hawk_wallet.ui.screens.paymethods

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.AuthErrorBanner
import com.example.hawk_wallet.ui.components.ProviderLogo
import com.example.hawk_wallet.ui.components.UnavailableLabel
import com.example.hawk_wallet.ui.model.PaymentMethodUiModel
import com.example.hawk_wallet.ui.model.PaymentProviderOption
import com.example.hawk_wallet.ui.theme.hawkIndigo

/** What a list of saved accounts can do. */
data class MethodListActions(
    val onAdd: () -> Unit,
    val onRetry: () -> Unit,
    val onMakeDefault: (Long) -> Unit,
    val onDeactivate: (Long) -> Unit,
)

/**
 * MAX_BUY_METHODS is the cap on the number of BUY accounts.
 */
object Methods {
    const val MAX_BUY_METHODS = 3
}

/**
 * Passes the caption through and binds onRemove to the row's Deactivate button. The caller must
 * supply onRemove already bound to this account.
 */
@Composable
internal fun SellMethodRow(
    account: PaymentMethodUiModel,
    pending: Boolean,
    availability: MethodAvailabilityView,
    onMakeDefault: (Long) -> Unit,
    onRemove: () -> Unit,
    caption: String?,
) = MethodRow(account, pending, availability, caption, onMakeDefault, onRemove)

/**
 * BUY rows never show a caption. Make default comes from the shared actions, while Deactivate uses
 * the separately passed onDeactivate, bound here to this method's id.
 */
@Composable
internal fun BuyMethodItem(
    method: PaymentMethodUiModel,
    busy: Boolean,
    availability: MethodAvailabilityView,
    actions: MethodListActions,
    onDeactivate: (Long) -> Unit,
) = MethodRow(method, busy, availability, null, actions.onMakeDefault) { onDeactivate(method.id) }

@Composable
private fun MethodRow(
    method: PaymentMethodUiModel,
    busy: Boolean,
    availability: MethodAvailabilityView,
    caption: String?,
    onMakeDefault: (Long) -> Unit,
    onDeactivate: () -> Unit,
) {
    val shape = RoundedCornerShape(16.dp)
    Column(
        Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface, shape)
            .border(1.dp, MaterialTheme.colorScheme.outline, shape).padding(12.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            ProviderLogo(PaymentProviderOption.fromCode(method.providerCode))
            Column(Modifier.weight(1f)) {
                // Joins the non-blank parts with a middle dot. Provider name "Bank" with label
                // "Home" reads "Bank · Home", and a blank label leaves just "Bank" with no
                // dangling separator.
                Text(
                    listOf(method.providerName, method.label).filter { it.isNotBlank() }.joinToString(" · "),
                    style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold,
                )
                Text(method.accountRef, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                caption?.let { Text(it, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                // A note appears only when the availability view reports one for this method.
                availability.unavailableMessage(method)?.let { UnavailableLabel(it) }
            }
            // Default accounts show a badge instead of the Make default button below.
            if (method.isDefault) Text("Default", style = MaterialTheme.typography.labelMedium, color = hawkIndigo)
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
            // The spinner sits beside the buttons rather than replacing them, so the buttons stay
            // visible but are disabled while busy.
            if (busy) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
            // Make default is offered only for a non-default account that the availability view
            // allows.
            if (!method.isDefault && availability.canMakeDefault(method)) {
                TextButton(onClick = { onMakeDefault(method.id) }, enabled = !busy) { Text("Make default") }
            }
            // Deactivate is shown on every row, including the default one.
            TextButton(onClick = onDeactivate, enabled = !busy) { Text("Deactivate") }
        }
    }
}

@Composable
internal fun SellTag() {
    Text(
        "SELL",
        modifier = Modifier.background(hawkIndigo.copy(alpha = 0.12f), RoundedCornerShape(8.dp)).padding(horizontal = 10.dp, vertical = 4.dp),
        color = hawkIndigo, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold,
    )
}

@Composable
internal fun LoadErrorCard(message: String, onRetry: () -> Unit) {
    Column {
        AuthErrorBanner(message)
        TextButton(onClick = onRetry) { Text("Retry") }
    }
}

@Composable
internal fun RateUpdatedNotice() {
    Text(
        "Rates have been updated. New rates apply to orders you claim from now on.",
        style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/** The add button while a slot is free, otherwise a note that the limit is reached. */
@Composable
internal fun AddOrSlots(canAdd: Boolean, nextSlot: Int, limit: Int, onAdd: () -> Unit) {
    // With nextSlot 2 and limit 3 the button reads "Add BUY Account (2 of 3)". canAdd is decided
    // by the caller, and when it is false the limit message replaces the button.
    if (canAdd) AddMethodButton(text = "Add BUY Account ($nextSlot of $limit)", onClick = onAdd)
    else Text(
        "You have $limit BUY accounts, the most allowed. Deactivate one to add another.",
        modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
