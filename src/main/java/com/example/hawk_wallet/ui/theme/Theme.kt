/*
 * Builds the app's light and dark Material colour schemes and the theme wrapper that picks between
 * them. It also defines lower-case getters that read the current scheme, so they follow dark mode
 * while the upper-case constants do not.
 */
package com.example.hawk_wallet.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The light scheme reuses the fixed brand colours; roles not set here keep the Material defaults.
 */
private val LightColors = lightColorScheme(
    primary = HawkIndigo,
    secondary = HawkVioletBlue,
    tertiary = HawkEmerald,
    error = HawkCoral,
    background = Color(0xFFF6F7FB),
    surface = Color.White,
    onSurface = HawkNavy,
    onSurfaceVariant = HawkNavyMuted,
    outline = Color(0xFFE2E8F0),
)

/**
 * The dark scheme uses its own values, not the brand constants.
 */
private val DarkColors = darkColorScheme(
    primary = Color(0xFFA5B4FC),
    secondary = Color(0xFFB4A5FF),
    tertiary = Color(0xFF34D399),
    error = Color(0xFFFF8A8E),
    background = Color(0xFF0F172A),
    surface = Color(0xFF1E293B),
    onSurface = Color(0xFFE2E8F0),
    onSurfaceVariant = Color(0xFF94A3B8),
    outline = Color(0xFF334155),
)

@Composable
fun Hawk_WalletTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // Follows the system setting by default; passing darkTheme overrides it.
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
}

// Theme-aware counterparts of the upper-case colours (composable getters, so no JVM name clash).
val hawkIndigo: Color @Composable get() = MaterialTheme.colorScheme.primary
val hawkVioletBlue: Color @Composable get() = MaterialTheme.colorScheme.secondary
val hawkEmerald: Color @Composable get() = MaterialTheme.colorScheme.tertiary
val hawkCoral: Color @Composable get() = MaterialTheme.colorScheme.error
