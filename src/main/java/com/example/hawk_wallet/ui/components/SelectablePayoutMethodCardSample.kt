/*
 * Previews SelectablePayoutMethodCard in three states inside a padded column: a selected method,
 * an unselected one, and an unselected one given an unavailableMessage. Each card gets a
 * hand-built PaymentMethodUiModel and an empty click handler, so the preview is static and the
 * selection never changes.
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

import com.example.hawk_wallet.ui.model.PaymentMethodUiModel

@Preview(showBackground = true)
@Composable
fun SelectablePayoutMethodCardSample() {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // PaymentMethodUiModel is built from positional arguments, so each value fills whichever
        // parameter holds that slot. Reordering same-typed constructor parameters would shift
        // these sample values without a compile error.
        SelectablePayoutMethodCard(
            method = PaymentMethodUiModel(
                1L,
                "PHONEPE",
                "PhonePe",
                "",
                "demo.user@ybl",
                null,
                true,
                true
            ),
            selected = true,
            onClick = {}
        )

        Spacer(modifier = Modifier.height(12.dp))

        // This model matches the first in shape, but its first boolean is false and selected is
        // false, which shows the plain unselected state.
        SelectablePayoutMethodCard(
            method = PaymentMethodUiModel(
                2L,
                "BHIM",
                "BHIM",
                "",
                "demo.user@upi",
                null,
                false,
                true
            ),
            selected = false,
            onClick = {}
        )

        Spacer(modifier = Modifier.height(12.dp))

        // Only this card supplies unavailableMessage; the other two leave that parameter at its
        // default.
        SelectablePayoutMethodCard(
            method = PaymentMethodUiModel(
                3L,
                "GOOGLE_PAY",
                "Google Pay",
                "",
                "demo.user@okaxis",
                null,
                false,
                true
            ),
            selected = false,
            onClick = {},
            unavailableMessage = "Temporarily Unavailable"
        )
    }
}
