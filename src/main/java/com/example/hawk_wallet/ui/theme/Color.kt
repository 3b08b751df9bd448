/*
 * Fixed brand colours as ARGB constants. Some components use them directly, and they form the base
 * of the light scheme.
 */
package com.example.hawk_wallet.ui.theme

import androidx.compose.ui.graphics.Color

val HawkIndigo = Color(0xFF4F46E5)
val HawkVioletBlue = Color(0xFF7B61FF)
val HawkCoral = Color(0xFFE5484D)
val HawkCoralSoft = Color(0xFFFDECEC)
val HawkAmberDark = Color(0xFFB45309)
val HawkAmberSoft = Color(0xFFFEF3C7)
val HawkEmerald = Color(0xFF059669)
val HawkNavy = Color(0xFF1E293B)
val HawkNavyMuted = Color(0xFF64748B)
