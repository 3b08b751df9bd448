/*
 * Bundles one icon with an accent color and a background color as one immutable value.
 */
package com.example.hawk_wallet.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class AnnouncementStyle(
    val icon: ImageVector,
    val accent: Color,
    val background: Color
)
