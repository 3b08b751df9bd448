/*
 * Lists admin accounts by giving the shared AdminListScreen admin texts, the three status filters
 * and a row layout, with an Add Admin button fixed at the bottom. AdminStatusTags picks the tags
 * for both these rows and the detail summary.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.screens.orders.OrderCard
import com.example.hawk_wallet.ui.screens.orders.PrimaryActionButton
import com.example.hawk_wallet.ui.screens.profile.ProfileTag
import com.example.hawk_wallet.ui.theme.HawkCoral
import com.example.hawk_wallet.ui.theme.HawkEmerald
import com.example.hawk_wallet.ui.theme.HawkIndigo
import com.example.hawk_wallet.ui.theme.HawkNavyMuted

private val ADMIN_TEXTS = AdminListTexts("Admins", "Search by name or mobile", "No admins", "No admin matches this filter.", "Couldn't load admins")

/** The admin accounts: filter by status, search, page; a row opens the admin, the bottom button adds one. */
@Composable
fun AdminAccountsScreen(viewModel: AdminAccountsViewModel, onBack: () -> Unit, onAccountClick: (Long) -> Unit, onAddAccount: () -> Unit) =
    AdminListScreen(
        viewModel, ADMIN_TEXTS, AdminAccountFilter.entries, { it.label }, onBack,
        bottomBar = { PrimaryActionButton("Add Admin", onAddAccount, Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp)) },
    ) { admin ->
        OrderCard(Modifier.clickable { onAccountClick(admin.id) }) {
            Text(admin.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            MemberLine(admin.roleText, admin.mobileMasked)
            TagFlow(Modifier.padding(top = 8.dp)) { AdminStatusTags(admin) }
        }
    }

@Composable
internal fun AdminStatusTags(admin: AdminAccountUi) {
    // Exactly one status tag shows, checked in order. Deleted wins over active, so a deleted
    // account still flagged active shows "Deleted", and "Inactive" shows only when neither flag
    // holds.
    when {
        admin.isDeleted -> ProfileTag("Deleted", HawkCoral)
        admin.isActive -> ProfileTag("Active", HawkEmerald)
        else -> ProfileTag("Inactive", HawkNavyMuted)
    }
    // This tag is added next to the status, not in place of it, so the caller's own account shows
    // two tags, for example "Active" and "You".
    if (admin.isSelf) ProfileTag("You", HawkIndigo)
}
