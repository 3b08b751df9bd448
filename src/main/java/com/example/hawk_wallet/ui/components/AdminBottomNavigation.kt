/*
 * Admin bottom bar: one item for each AdminNavDestination in declaration order, with its label and
 * icon chosen here. A tap hands the destination to the caller, which owns the choice of the
 * current one.
 */
package com.example.hawk_wallet.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun AdminBottomNavigation(
    currentDestination: AdminNavDestination,
    onDestinationSelected: (AdminNavDestination) -> Unit,
) {
    NavigationBar(containerColor = MaterialTheme.colorScheme.surface) {
        // Iterates entries, so the order of the bar matches the order in which the enum is
        // declared.
        AdminNavDestination.entries.forEach { destination ->
            val (label, icon) = when (destination) {
                // The when lists every destination with no else branch, so a new enum constant
                // fails to compile until it gets a label and an icon here.
                AdminNavDestination.DASHBOARD -> "Dashboard" to Icons.Filled.Dashboard
                AdminNavDestination.ORDERS -> "Orders" to Icons.AutoMirrored.Filled.ReceiptLong
                AdminNavDestination.SUPPORT -> "Support" to Icons.Filled.SupportAgent
                AdminNavDestination.USERS -> "Users" to Icons.Filled.Groups
                AdminNavDestination.MORE -> "More" to Icons.Filled.Menu
            }
            // selected is true only for currentDestination; the icons carry no content description
            // because the label text names each item.
            NavigationBarItem(
                selected = destination == currentDestination,
                onClick = { onDestinationSelected(destination) },
                icon = { Icon(icon, contentDescription = null) },
                label = { Text(label) },
            )
        }
    }
}
