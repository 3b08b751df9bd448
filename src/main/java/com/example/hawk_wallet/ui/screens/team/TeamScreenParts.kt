/*
 * Building blocks of the team screen: the invite header, the referral code card and buttons, team
 * stats, the per-level list and the commissions section. It also holds the clipboard, snackbar and
 * share helpers that the buttons use. The composables take state and callbacks from the caller and
 * hold none. SectionCard and Muted give them a shared card and a shared secondary text style.
 */
package com.example.hawk_wallet.ui.screens.team

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.AuthErrorBanner

/**
 * Puts the text that copyText gives for the chosen kind on the clipboard. If no clipboard service
 * is returned, nothing is copied and the result is null.
 */
internal fun copyInvite(context: Context, referral: ReferralUi, what: InviteCopy) =
    context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("Referral", referral.copyText(what)))

/**
 * Picks its message from the same inputs as the copy. It shows the link message only when LINK was
 * asked for and a link exists; otherwise it shows the code message.
 */
internal suspend fun SnackbarHostState.showCopiedSnackbar(what: InviteCopy, referral: ReferralUi) {
    showSnackbar(if (what == InviteCopy.LINK && referral.link != null) "Invite link copied" else "Referral code copied")
}

internal fun shareInvite(context: Context, referral: ReferralUi) {
    // A plain-text send intent that carries inviteMessage. The chooser lets the member pick the
    // target app.
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, referral.inviteMessage())
    context.startActivity(Intent.createChooser(send, "Share invite"))
}

/**
 * A full-width surface card with 16dp padding and 8dp gaps between children.
 */
@Composable
private fun SectionCard(modifier: Modifier, content: @Composable () -> Unit) = Card(
    modifier = modifier.fillMaxWidth(),
    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
) { Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { content() } }

/**
 * Small secondary text, used for labels and hints.
 */
@Composable
private fun Muted(text: String) = Text(text, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)

@Composable
internal fun InviteAndEarnHeader(modifier: Modifier) = Column(modifier) {
    Text("Invite & earn", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
    Muted("Share your code. You earn a commission on orders paid by the members you invite and by theirs.")
}

@Composable
internal fun ErrorRetryBanner(modifier: Modifier, uiState: TeamUiState, onRetry: () -> Unit) =
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        // A null errorMessage shows as an empty banner.
        AuthErrorBanner(uiState.errorMessage.orEmpty(), Modifier.weight(1f))
        TextButton(onClick = onRetry) { Text("Retry") }
    }

@Composable
internal fun ReferralCodeCard(referral: ReferralUi?, modifier: Modifier) = SectionCard(modifier) {
    Muted("Your referral code")
    // A null referral shows an empty code line instead of hiding the card.
    Text(referral?.code.orEmpty(), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
    // The link line appears only when a link exists.
    referral?.link?.let { Muted(it) }
}

@Composable
internal fun ReferralActions(referral: ReferralUi?, onCopy: (InviteCopy) -> Unit, onShare: () -> Unit, modifier: Modifier) {
    // The code buttons need a non-blank code. The link button needs only a non-null link, so a
    // blank link still enables it.
    val hasCode = !referral?.code.isNullOrBlank()
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedButton(onClick = { onCopy(InviteCopy.CODE) }, enabled = hasCode) { Text("Copy code") }
        OutlinedButton(onClick = { onCopy(InviteCopy.LINK) }, enabled = referral?.link != null) { Text("Copy link") }
        Button(onClick = onShare, enabled = hasCode) { Text("Share") }
    }
}

/**
 * Each level row opens the member list for that level.
 */
@Composable
internal fun TeamByLevelList(modifier: Modifier, uiState: TeamUiState, onSeeAllMembers: (Int) -> Unit) = SectionCard(modifier) {
    Text("Team by level", fontWeight = FontWeight.SemiBold)
    uiState.levels.forEach { level ->
        Row(Modifier.fillMaxWidth().clickable { onSeeAllMembers(level.level) }.padding(vertical = 6.dp)) {
            Column(Modifier.weight(1f)) {
                Text("Level ${level.level}")
                // A null rate reads "No commission" in place of a rate.
                Muted("${level.memberCount} members · " + (level.rate?.let { "$it commission" } ?: "No commission"))
            }
            // commissionEarned is shown exactly as the given text.
            Text(level.commissionEarned, fontWeight = FontWeight.SemiBold)
        }
    }
}

@Composable
internal fun TeamStatsRow(
    modifier: Modifier,
    referral: ReferralUi?,
    onShare: () -> Unit,
    onSeeAllMembers: (Int) -> Unit,
    uiState: TeamUiState,
) = Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Only the direct-team tile can be tapped, and it opens level 1.
        Stat("Direct team", referral?.directTeam.orEmpty(), Modifier.weight(1f).clickable { onSeeAllMembers(1) })
        Stat("Total team", referral?.totalTeam.orEmpty(), Modifier.weight(1f))
        // Counts only the levels with at least one member, not every listed level.
        Stat("Levels", uiState.levels.count { it.memberCount > 0 }.toString(), Modifier.weight(1f))
    }
    // The prompt shows only when the referral reports empty; a null referral shows nothing here.
    if (referral?.isEmpty == true) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Muted("No one has joined with your code yet.")
            TextButton(onClick = onShare) { Text("Invite friends") }
        }
    }
}

/**
 * Shows the value above the label in its own card. The caller's weight lets three tiles share the
 * row.
 */
@Composable
private fun Stat(label: String, value: String, modifier: Modifier) = SectionCard(modifier) {
    Text(value, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
    Muted(label)
}

@Composable
internal fun CommissionsSection(modifier: Modifier, uiState: TeamUiState, onSeeAllCommissions: () -> Unit) =
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Commissions", fontWeight = FontWeight.SemiBold)
                // With no referral, nothing follows the label.
                Muted("Total earned ${uiState.referral?.totalCommission.orEmpty()}")
            }
            TextButton(onClick = onSeeAllCommissions) { Text("See all") }
        }
        // The empty note and the rows never show together, because forEach draws nothing for an
        // empty list.
        if (uiState.recentCommissions.isEmpty()) Muted("No commissions yet.")
        uiState.recentCommissions.forEach { CommissionRow(it) }
    }
