/*
 * Fills a RowScope, such as a button's content, with the status-button label. It shows a small
 * spinner while a submission runs, and otherwise shows Activate or Deactivate according to the
 * activate flag.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.AdminAccountStatusButtonContent(
    isSubmitting: Boolean,
    activate: Boolean
) {
    // The spinner replaces the text entirely, so the label is hidden while isSubmitting is true.
    if (isSubmitting) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            strokeWidth = 2.dp
        )
    } else {
        Text(
            text = if (activate) "Activate" else "Deactivate",
            fontWeight = FontWeight.SemiBold
        )
    }
}
