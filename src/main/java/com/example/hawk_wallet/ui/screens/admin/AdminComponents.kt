package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.screens.orders.AmountRow
import com.example.hawk_wallet.ui.screens.orders.CenteredLoading
import com.example.hawk_wallet.ui.screens.orders.CenteredMessage
import com.example.hawk_wallet.ui.theme.hawkCoral

/** Spacing used between compact-amount columns. */
private val CompactAmountSpacing = 12.dp

/**
 * A micro "label top + amount bottom" column used by [CompactAmountRow]. The label is kept to a
 * single line.
 */
@Composable
fun CompactAmount(
    label: String,
    amount: String,
    modifier: Modifier = Modifier,
    emphasized: Boolean = false,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Top) {
        Text(
            label,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
        )
        // The same DisplayFormat.rupees call is measured in CompactAmountRow, so changing the
        // formatting or style here changes whether the side-by-side layout still fits.
        Text(
            DisplayFormat.rupees(amount),
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = if (emphasized) FontWeight.Bold else FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}

/**
 * Lays out several labelled rupee amounts — each `(label, amount, emphasized)` — switching
 * automatically between two modes:
 *
 * - **Side by side** while every amount fits its column on one line. Columns are drawn with
 *   [androidx.compose.foundation.layout.Row] so they split the width **evenly** (each gets an equal
 *   `1f` share).
 * - **Stacked** when the amounts are too long to fit in even share on one line, so they stay fully
 *   readable instead of wrapping mid-figure or being clipped.
 *
 * The side-by-side vs stacked decision is made by measuring each amount against the even-share
 * column width via [rememberTextMeasurer], using the actual width available to this row.
 */
@Composable
fun CompactAmountRow(
    amounts: Array<Triple<String, String, Boolean>>,
    modifier: Modifier = Modifier,
) {
    val measurer = rememberTextMeasurer()
    // Measuring at Bold, the heaviest weight CompactAmount draws, means a value that fits here
    // also fits when drawn SemiBold.
    val valueStyle = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold)
    BoxWithConstraints(modifier = modifier.fillMaxWidth().padding(top = 8.dp)) {
        // Each column gets the width left after the gaps, split evenly; e.g. 300dp for three
        // amounts gives (300 - 2 × 12) / 3 = 92dp each. The spacing must match the spacedBy gap in
        // the Row below, or the measured width would differ from the drawn one. With no amounts
        // the share is not finite, all{} returns true and an empty Row is drawn.
        val columnWidthPx = with(LocalDensity.current) {
            ((maxWidth - CompactAmountSpacing * (amounts.size - 1)) / amounts.size).toPx()
        }
        // Side-by-side only if the widest amount fits its even-share column on one line. Because the
        // row below distributes width evenly, a value that fits here is guaranteed to fit its column.
        val fitsInColumns = amounts.all { (_, amount, _) ->
            measurer.measure(DisplayFormat.rupees(amount), valueStyle, maxLines = 1).size.width <= columnWidthPx
        }
        if (fitsInColumns) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(CompactAmountSpacing),
                verticalAlignment = Alignment.Top,
            ) {
                // Equal weights give each column exactly the even share measured above.
                amounts.forEach { (label, amount, emphasized) ->
                    CompactAmount(label, amount, Modifier.weight(1f), emphasized)
                }
            }
        } else {
            // Amounts too long for even-share columns — stack them so each reads in full.
            Column(verticalArrangement = Arrangement.Top) {
                amounts.forEach { (label, amount, emphasized) ->
                    AmountRow(label, amount, highlight = emphasized)
                }
            }
        }
    }
}

/** Tag cluster that wraps onto multiple lines when it runs out of width. */
@Composable
fun TagFlow(
    modifier: Modifier = Modifier,
    content: @Composable androidx.compose.foundation.layout.FlowRowScope.() -> Unit,
) {
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        content = content,
    )
}

/** "Name · mobile" line, kept to one line and ellipsised. */
@Composable
fun MemberLine(name: String, maskedMobile: String?, modifier: Modifier = Modifier) {
    // A null or blank mobile shows the name alone, so no dangling " · " separator is left.
    val text = if (maskedMobile.isNullOrBlank()) name else "$name · $maskedMobile"
    Text(
        text = text,
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = modifier,
    )
}

/** Right-aligned text-button link. */
@Composable
fun CardLinkRow(text: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = onClick) { Text(text, fontWeight = FontWeight.SemiBold) }
    }
}

/**
 * Shows [content] only to Super Admins. While the role is unknown a loading indicator is shown;
 * any other role gets a notice with a way back.
 */
@Composable
fun SuperAdminOnly(role: String?, onBack: () -> Unit, content: @Composable () -> Unit) {
    when {
        // Null means the role is not loaded yet, so it shows loading rather than the refusal. This
        // check must stay first: the next branch relies on role being non-null.
        role == null -> CenteredLoading()
        !isSuperAdmin(role) -> Scaffold(
            topBar = { HawkBackTopBar("Not available", onBack) },
            containerColor = MaterialTheme.colorScheme.background,
        ) { inner ->
            CenteredMessage(
                title = "Super Admins only",
                message = "This section is available to Super Admin accounts only.",
                modifier = Modifier.padding(inner),
                actionLabel = "Go back",
                onAction = onBack,
            )
        }
        else -> content()
    }
}

/** Destructive full-width text button in the coral accent colour. */
@Composable
fun DeleteAccountButton(text: String, onClick: () -> Unit) {
    TextButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
        colors = ButtonDefaults.textButtonColors(contentColor = hawkCoral),
    ) { Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold) }
}

/** Coral notice that an account was deleted, with the deletion time when known. */
@Composable
fun DeletedAccountNotice(deletedAt: String?, modifier: Modifier = Modifier) {
    // With no deletion time the suffix is empty and the sentence reads "This account was deleted."
    // With a time it reads "…deleted on <formatted time>."
    val whenTxt = deletedAt?.let { " on ${DisplayFormat.dateTime(it)}" }.orEmpty()
    Text(
        text = "This account was deleted$whenTxt. It can't sign in or be reactivated; its history is kept.",
        style = MaterialTheme.typography.bodySmall,
        color = hawkCoral,
        modifier = modifier,
    )
}
