/*
 * Small support-screen building blocks: an initials avatar, an open or closed status chip and a
 * tinted full-width note. Each composable draws only from its arguments and the theme colours, and
 * none holds state.
 */
package com.example.hawk_wallet.ui.screens.support

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.StatusChip
import com.example.hawk_wallet.ui.theme.HawkEmerald
import com.example.hawk_wallet.ui.theme.HawkIndigo
import com.example.hawk_wallet.ui.theme.HawkNavyMuted

/** A round badge with the member's initials. */
@Composable
fun MemberAvatar(name: String) {
    // A 40dp circle filled with HawkIndigo at 12% alpha, with the initials centred inside it.
    Box(Modifier.size(40.dp).background(HawkIndigo.copy(alpha = 0.12f), CircleShape), contentAlignment = Alignment.Center) {
        // Splits on single spaces and drops blank pieces, so extra spaces add nothing. It keeps
        // the first two words and joins their first letters in upper case: "anita  rao kumar"
        // gives "AR", and a blank name gives an empty badge.
        Text(
            name.split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() },
            color = HawkIndigo,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Only chooses the label and the colour; StatusChip draws the chip.
 */
@Composable
fun ConversationStatusChip(isOpen: Boolean) = if (isOpen) StatusChip("Open", HawkEmerald) else StatusChip("Closed", HawkNavyMuted)

/** A tinted note about what the admin may do here. */
@Composable
fun ReadOnlyStrip(text: String, modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so its settings apply before the full width, the tint and
    // the inner padding added here.
    Text(
        text,
        modifier.fillMaxWidth().background(HawkIndigo.copy(alpha = 0.08f), RoundedCornerShape(12.dp)).padding(12.dp),
        style = MaterialTheme.typography.bodySmall,
        color = HawkIndigo,
    )
}
