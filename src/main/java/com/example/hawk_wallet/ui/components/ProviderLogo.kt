package com.example.hawk_wallet.ui.components

import android.content.pm.PackageManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.core.graphics.drawable.toBitmap
import com.example.hawk_wallet.ui.model.PaymentProviderOption
import com.example.hawk_wallet.ui.theme.HawkIndigo

/**
 * Icons are rasterized at this fixed pixel size whatever the tile size; ContentScale.Fit then
 * scales the bitmap into the mark area.
 */
private const val ICON_BITMAP_PX = 96
private val TileShape = RoundedCornerShape(14.dp)
private val IconShape = RoundedCornerShape(8.dp)

/**
 * Provider logo rendered in a neutral surface tile.
 *
 * Prefers the installed app's icon, then the bundled logo resource, and finally a generic
 * payments icon. App icons are remembered keyed on the package name, so a provider switch never
 * leaves a stale icon behind.
 */
@Composable
fun ProviderLogo(
    provider: PaymentProviderOption?,
    modifier: Modifier = Modifier,
    size: Dp = 48.dp,
) {
    val appIcon = rememberInstalledAppIcon(provider?.iconPackage)
    // The mark keeps a 30:48 ratio to the tile: 48dp gives 30dp, and 64dp gives 40dp.
    val mark = 30 * size / 48
    Box(
        modifier = modifier
            .size(size)
            .background(MaterialTheme.colorScheme.surface, TileShape)
            .border(1.dp, MaterialTheme.colorScheme.outline, TileShape),
        contentAlignment = Alignment.Center,
    ) {
        // Read into a local so the when branch can use it as non-null.
        val logoRes = provider?.logoRes
        // Branch order sets precedence: installed icon, then bundled logo, then generic icon. A
        // null provider always lands on the generic icon with no content description.
        when {
            provider != null && appIcon != null -> Image(
                bitmap = appIcon,
                contentDescription = "${provider.displayName} logo",
                modifier = Modifier
                    .size(mark)
                    .clip(IconShape),
                contentScale = ContentScale.Fit,
            )
            provider != null && logoRes != null -> Image(
                painter = painterResource(logoRes),
                contentDescription = "${provider.displayName} logo",
                modifier = Modifier.size(mark),
                contentScale = ContentScale.Fit,
            )
            else -> Icon(
                imageVector = Icons.Filled.Payments,
                contentDescription = provider?.let { "${it.displayName} logo" },
                tint = HawkIndigo,
            )
        }
    }
}

/**
 * Resolves [packageName] to its launcher icon, or null to fall back to the bundled asset.
 *
 * Returns null in Compose previews ([LocalInspectionMode]).
 */
@Composable
private fun rememberInstalledAppIcon(packageName: String?): ImageBitmap? {
    // No lookup happens without a package name or inside previews.
    if (packageName == null || LocalInspectionMode.current) return null
    val packageManager = LocalContext.current.packageManager
    // Keyed on the package name only, so the icon is decoded once per package and decoded again
    // when the provider changes.
    return remember(packageName) {
        try {
            packageManager.getApplicationIcon(packageName)
                .toBitmap(ICON_BITMAP_PX, ICON_BITMAP_PX)
                .asImageBitmap()
        } catch (_: PackageManager.NameNotFoundException) {
            // Provider app not installed; fall back to the bundled logo asset.
            null
        }
    }
}
