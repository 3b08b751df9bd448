/*
 * Renders a design-time preview of PaymentProviderCard in its selected and unselected states,
 * stacked in a padded column. Both click handlers are empty lambdas, so tapping a card in the
 * preview does nothing.
 */
package com.example.hawk_wallet.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.example.hawk_wallet.ui.model.PaymentProviderOption

@Preview(showBackground = true)
@Composable
fun PaymentProviderCardSample() {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Passing selected = true here and false below puts both visual states of the card into
        // one preview.
        PaymentProviderCard(
            provider = PaymentProviderOption.PHONEPE,
            selected = true,
            onClick = {}
        )

        // This fixed 12dp gap separates the two cards, because Arrangement.Top adds no spacing
        // between column children.
        Spacer(modifier = Modifier.height(12.dp))

        PaymentProviderCard(
            provider = PaymentProviderOption.GOOGLE_PAY,
            selected = false,
            onClick = {}
        )
    }
}
