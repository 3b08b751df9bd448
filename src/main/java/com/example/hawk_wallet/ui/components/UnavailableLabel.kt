/*
 * Declares a shared alpha for dimming unavailable options and a composable that renders a short
 * semibold note in the theme's error color.
 */
package com.example.hawk_wallet.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Content alpha for unavailable options. */
const val UNAVAILABLE_CONTENT_ALPHA = 0.45f

/** Error-colored note explaining why an option is unavailable. */
@Composable
fun UnavailableLabel(
    message: String,
    modifier: Modifier = Modifier,
) {
    // The 4 dp top padding is chained after the caller's modifier, so any padding the caller
    // passes sits outside this gap instead of replacing it.
    Text(
        text = message,
        modifier = modifier.padding(top = 4.dp),
        color = MaterialTheme.colorScheme.error,
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.SemiBold,
    )
}
