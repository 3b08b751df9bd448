/*
 * Selectable cards for picking a payment provider or a saved payout account. Both public
 * composables hand their text to one private SelectableCard, which draws the shared frame:
 * provider logo, a content column and a radio button, with a thicker indigo border when selected.
 * A non-null unavailable message disables both the row click and the radio button, dims the logo
 * and content, and shows the message beneath the content.
 */
package com.example.hawk_wallet.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.model.PaymentMethodUiModel
import com.example.hawk_wallet.ui.model.PaymentProviderOption
import com.example.hawk_wallet.ui.theme.HawkIndigo

/** A provider to pick when adding an account; an [unavailableMessage] greys it out and blocks the choice. */
@Composable
fun PaymentProviderCard(provider: PaymentProviderOption, selected: Boolean, onClick: () -> Unit, unavailableMessage: String? = null) {
    SelectableCard(provider, selected, unavailableMessage, onClick) {
        Text(provider.displayName, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
        Text(provider.description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** A saved payout account to choose; an [unavailableMessage] greys it out and blocks the choice. */
@Composable
fun SelectablePayoutMethodCard(
    method: PaymentMethodUiModel,
    selected: Boolean,
    onClick: () -> Unit,
    unavailableMessage: String? = null,
) {
    // fromCode returns a nullable option, so an unrecognised provider code still renders a card
    // and the logo is given null.
    val provider = PaymentProviderOption.fromCode(method.providerCode)
    SelectableCard(provider, selected, unavailableMessage, onClick) {
        // Blank parts are dropped before joining, so a provider name with a blank label shows the
        // name alone with no trailing separator.
        Text(
            listOf(method.providerName, method.label).filter { it.isNotBlank() }.joinToString(" · "),
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold,
        )
        Text(method.accountRef, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        if (method.isDefault) Text("Default", style = MaterialTheme.typography.labelSmall, color = HawkIndigo)
    }
}

/**
 * The whole row and the radio button call the same onClick, so tapping either one picks the item.
 */
@Composable
private fun SelectableCard(
    provider: PaymentProviderOption?,
    selected: Boolean,
    unavailableMessage: String?,
    onClick: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    val shape = RoundedCornerShape(16.dp)
    // Availability comes only from the message: null means enabled, and any non-null string
    // disables the card.
    val enabled = unavailableMessage == null
    val alpha = if (enabled) 1f else UNAVAILABLE_CONTENT_ALPHA
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, shape)
            .border(if (selected) 2.dp else 1.dp, if (selected) HawkIndigo else MaterialTheme.colorScheme.outline, shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ProviderLogo(provider, Modifier.alpha(alpha))
        Column(Modifier.weight(1f)) {
            // Alpha is applied to an inner column around the caller's content rather than the
            // outer one, so the unavailable label below is not dimmed by it.
            Column(Modifier.alpha(alpha), content = content)
            unavailableMessage?.let { UnavailableLabel(it) }
        }
        RadioButton(selected = selected, onClick = onClick, enabled = enabled)
    }
}
