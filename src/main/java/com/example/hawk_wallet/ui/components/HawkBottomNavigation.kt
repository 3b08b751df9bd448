/*
 * Member bottom bar: one item for each HawkNavDestination in declaration order, each showing the
 * destination's own icon and label. Taps go back to the caller, which tracks the current
 * destination.
 */
package com.example.hawk_wallet.ui.components

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun HawkBottomNavigation(
    currentDestination: HawkNavDestination,
    onDestinationSelected: (HawkNavDestination) -> Unit,
) {
    NavigationBar(containerColor = MaterialTheme.colorScheme.surface) {
        // Labels and icons come from the enum itself, unlike the admin bar, which maps them with a
        // when.
        HawkNavDestination.entries.forEach { destination ->
            NavigationBarItem(
                selected = destination == currentDestination,
                onClick = { onDestinationSelected(destination) },
                icon = { Icon(destination.icon, contentDescription = null) },
                label = { Text(destination.label) },
            )
        }
    }
}
