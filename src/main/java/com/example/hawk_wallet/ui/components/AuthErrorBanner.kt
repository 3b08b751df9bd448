/*
 * Inline error strip: an error icon and the message in the theme's error color, on a lightly
 * tinted rounded background that spans the full width.
 */
package com.example.hawk_wallet.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Error-tinted strip showing [message]. */
@Composable
fun AuthErrorBanner(message: String, modifier: Modifier = Modifier) {
    // Reading the error color once keeps the icon, the text and the 10% tinted background in the
    // same hue.
    val error = MaterialTheme.colorScheme.error
    // The caller's modifier comes first, so its own settings apply before full width, background
    // and padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(error.copy(alpha = 0.1f), RoundedCornerShape(12.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative with a null description; the message text carries the meaning for
        // accessibility.
        Icon(Icons.Outlined.ErrorOutline, contentDescription = null, tint = error, modifier = Modifier.size(18.dp))
        Text(message, color = error, style = MaterialTheme.typography.bodyMedium)
    }
}
