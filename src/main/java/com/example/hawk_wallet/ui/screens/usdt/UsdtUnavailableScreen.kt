/*
 * A stateless placeholder screen: a back bar, then a centred icon, title, explanation and button.
 * The bar's back arrow and the button both call the same onBackClick.
 */
package com.example.hawk_wallet.ui.screens.usdt

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CurrencyExchange
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.theme.HawkIndigo

/** What the USDT quick action opens while USDT is not offered. */
@Composable
fun UsdtUnavailableScreen(onBackClick: () -> Unit) {
    // Padding is applied twice in order: first the Scaffold's insets, then 32dp of margin inside
    // them. The column keeps 12dp gaps and centres the group vertically.
    Scaffold(topBar = { HawkBackTopBar("USDT", onBackClick) }) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(32.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Decorative only, so it has no content description for screen readers.
            Icon(Icons.Filled.CurrencyExchange, contentDescription = null, tint = HawkIndigo, modifier = Modifier.size(56.dp))
            Text("USDT is not available yet", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            Text(
                "Buying and selling USDT is coming soon. Until then you can take orders in rupees.",
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Leaves the same way as the top bar, so where it lands depends on what the caller
            // does in onBackClick.
            Button(onClick = onBackClick) { Text("Back to home") }
        }
    }
}
