/*
 * Screen top bar: a semibold title, an optional back arrow and actions supplied by the caller, on
 * the theme's background color.
 */
package com.example.hawk_wallet.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** Top bar with a title and, when [onBackClick] is given, a back arrow. */
@Composable
fun HawkBackTopBar(
    title: String,
    onBackClick: (() -> Unit)?,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // navigationIcon is always set but stays empty when onBackClick is null, so a screen without a
    // back handler shows only the title.
    TopAppBar(
        title = { Text(title, fontWeight = FontWeight.SemiBold) },
        navigationIcon = {
            if (onBackClick != null) {
                IconButton(onClick = onBackClick) {
                    // Unlike the bottom-bar icons, this one has a content description, because it
                    // stands alone without a label.
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                }
            }
        },
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background),
    )
}
