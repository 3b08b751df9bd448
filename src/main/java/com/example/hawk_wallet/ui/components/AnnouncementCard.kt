/*
 * Draws one announcement as a rounded Compose card whose icon and colours depend on its type.
 * AnnouncementCard calls the style() extension once. It uses the accent for the border, the badge
 * tint, the icon and the title, and the background for the card fill. The message colour stays
 * HawkNavy for every type. Semantics merge the whole card into one spoken description, and the
 * preview shows two types inside the app theme.
 */
package com.example.hawk_wallet.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Build
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.WarningAmber
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.model.AnnouncementType
import com.example.hawk_wallet.ui.model.AnnouncementUi
import com.example.hawk_wallet.ui.theme.Hawk_WalletTheme
import com.example.hawk_wallet.ui.theme.HawkAmberDark
import com.example.hawk_wallet.ui.theme.HawkAmberSoft
import com.example.hawk_wallet.ui.theme.HawkCoral
import com.example.hawk_wallet.ui.theme.HawkCoralSoft
import com.example.hawk_wallet.ui.theme.HawkIndigo
import com.example.hawk_wallet.ui.theme.HawkNavy
import com.example.hawk_wallet.ui.theme.HawkVioletBlue

/**
 * Small announcement strip: a tinted icon badge next to the title and message,
 * coloured by the announcement type.
 */
@Composable
fun AnnouncementCard(announcement: AnnouncementUi, modifier: Modifier = Modifier) {
    // The when in style() has no else branch, so adding an AnnouncementType entry fails to compile
    // until it gets a style.
    val style = announcement.type.style()
    // The caller's modifier comes first, so its own padding or size applies outside the card.
    // Background and border are drawn before the inner padding, so they cover the full 14dp by
    // 12dp inset area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(style.background, RoundedCornerShape(16.dp))
            .border(1.dp, style.accent.copy(alpha = 0.25f), RoundedCornerShape(16.dp))
            .padding(horizontal = 14.dp, vertical = 12.dp)
            .semantics(mergeDescendants = true) {
                // With mergeDescendants, accessibility services read this single string instead of
                // the child texts, in the form type label, title, message.
                contentDescription =
                    "${announcement.type.label} announcement. ${announcement.title}. ${announcement.message}"
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The icon is 18dp inside a 32dp circle, leaving 7dp of tinted ring on each side. The fill
        // uses the accent at 14% alpha, lighter than the 25% border.
        Box(
            modifier = Modifier
                .size(32.dp)
                .background(style.accent.copy(alpha = 0.14f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is decorative: the merged description above already names the type, so a
            // description here would repeat it.
            Icon(
                imageVector = style.icon,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = style.accent,
            )
        }
        // This 12dp gap separates the badge from the text column.
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text all remaining row width, so long titles or messages wrap
        // rather than push past the card. Top alignment keeps the badge beside the first line.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // The bold accent-coloured title is the only text that changes colour with the type.
            Text(
                text = announcement.title,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
                color = style.accent,
            )
            Text(
                text = announcement.message,
                style = MaterialTheme.typography.bodyMedium,
                color = HawkNavy,
            )
        }
    }
}

/** Icon, accent colour and background colour for each announcement type. */
fun AnnouncementType.style(): AnnouncementStyle = when (this) {
    // INFORMATION and MAINTENANCE use literal background colours, while the other two types take
    // both colours from theme constants.
    AnnouncementType.INFORMATION -> AnnouncementStyle(Icons.Outlined.Info, HawkIndigo, Color(0xFFEAE9FB))
    AnnouncementType.IMPORTANT -> AnnouncementStyle(Icons.Outlined.Campaign, HawkCoral, HawkCoralSoft)
    AnnouncementType.WARNING -> AnnouncementStyle(Icons.Outlined.WarningAmber, HawkAmberDark, HawkAmberSoft)
    AnnouncementType.MAINTENANCE -> AnnouncementStyle(Icons.Outlined.Build, HawkVioletBlue, Color(0xFFEEECFD))
}

// ---------------- Preview ----------------

@Preview(showBackground = true)
@Composable
private fun AnnouncementCardPreview() {
    // The theme wrapper makes MaterialTheme.typography resolve to the app's text styles in the
    // preview.
    Hawk_WalletTheme {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // IMPORTANT renders with the Campaign icon and coral colours.
            AnnouncementCard(
                AnnouncementUi(
                    id = 1L,
                    title = "Charges changed from July",
                    message = "Cash-in fee is now 1.7% for NID users.",
                    type = AnnouncementType.IMPORTANT,
                )
            )
            // MAINTENANCE renders with the Build icon and violet-blue accent.
            AnnouncementCard(
                AnnouncementUi(
                    id = 2L,
                    title = "Maintenance tonight",
                    message = "Wallet will be briefly unavailable 11 PM - 12 AM.",
                    type = AnnouncementType.MAINTENANCE,
                )
            )
        }
    }
}
