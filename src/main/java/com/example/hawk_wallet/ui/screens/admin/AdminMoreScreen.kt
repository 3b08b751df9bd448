/*
 * Shows the admin More tab as titled sections of AdminMoreItem entries, with the admin bottom bar
 * set to MORE. Items marked superAdminOnly are dropped unless role is exactly SUPER_ADMIN, and a
 * null role counts as not super admin. Tapping an item only reports it through onItemSelected; the
 * caller decides what happens.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.AdminBottomNavigation
import com.example.hawk_wallet.ui.components.AdminNavDestination
import com.example.hawk_wallet.ui.components.HawkBackTopBar

/**
 * The title is shown uppercased as the section header.
 */
enum class AdminMoreSection(val title: String) { OPERATIONS("Operations"), ACCOUNT("Account"), SUPER_ADMIN("Super Admin") }

/**
 * An exact, case-sensitive match on the role string.
 */
fun isSuperAdmin(role: String): Boolean = role == "SUPER_ADMIN"

/** The More tab: items by section; the Super Admin section only for super admins. */
@Composable
fun AdminMoreScreen(
    role: String?,
    onItemSelected: (AdminMoreItem) -> Unit,
    onAdminBottomNavSelect: (AdminNavDestination) -> Unit,
) {
    // groupBy keeps the order in which sections first appear among AdminMoreItem.entries, so
    // sections follow the items' declaration order rather than AdminMoreSection's. A section whose
    // items were all filtered out gets no header at all.
    val sections = AdminMoreItem.entries
        .filter { !it.superAdminOnly || (role != null && isSuperAdmin(role)) }
        .groupBy { it.section }
    Scaffold(
        topBar = { HawkBackTopBar(title = "More", onBackClick = null) },
        bottomBar = { AdminBottomNavigation(AdminNavDestination.MORE, onAdminBottomNavSelect) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(bottom = 16.dp)) {
            sections.forEach { (section, items) ->
                Text(
                    section.title.uppercase(),
                    Modifier.padding(start = 20.dp, top = 16.dp, bottom = 4.dp),
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // Items keep their declaration order within each section.
                items.forEach { item ->
                    ListItem(
                        headlineContent = { Text(item.title) },
                        leadingContent = { Icon(item.icon, contentDescription = null) },
                        modifier = Modifier.clickable { onItemSelected(item) },
                    )
                }
            }
        }
    }
}
