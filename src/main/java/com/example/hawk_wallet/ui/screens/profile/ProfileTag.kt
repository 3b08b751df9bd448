/*
 * Small label helpers for the profile: a tag drawn as a StatusChip, and a mapping from API role
 * codes to display names.
 */
package com.example.hawk_wallet.ui.screens.profile

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.hawk_wallet.ui.components.StatusChip

@Composable
fun ProfileTag(label: String, color: Color) = StatusChip(label, color)

/** "SUPER_ADMIN" -> "Super Admin"; an unknown role reads as sent. */
fun roleLabel(role: String): String = when (role) {
    "MEMBER" -> "Member"
    "ADMIN" -> "Admin"
    "SUPER_ADMIN" -> "Super Admin"
    else -> role
}
