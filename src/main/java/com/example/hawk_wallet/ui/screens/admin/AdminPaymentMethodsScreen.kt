/*
 * Shows admins every payment method, one row per provider and flow, and lets them enable or
 * disable each one behind a confirmation dialog. AdminPaymentMethodsScreen reads the view model's
 * uiState, loads the list on entry and shows one-off messages in a snackbar.
 * AdminPaymentMethodsContent picks between the error, loading and list states, and each
 * PaymentMethodRow passes its button click up to requestToggle. The dialog is drawn only while
 * uiState.toggle is non-null, and its edit, confirm and cancel actions go back to the view model.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.data.remote.model.AdminPaymentMethodActorDto
import com.example.hawk_wallet.data.remote.model.AdminPaymentMethodDto
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.components.ProviderLogo
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.model.PaymentProviderOption
import com.example.hawk_wallet.ui.screens.orders.CenteredLoading
import com.example.hawk_wallet.ui.screens.orders.CenteredMessage
import com.example.hawk_wallet.ui.screens.orders.OrderCard
import com.example.hawk_wallet.ui.screens.profile.ProfileTag
import com.example.hawk_wallet.ui.theme.Hawk_WalletTheme
import com.example.hawk_wallet.ui.theme.HawkCoral
import com.example.hawk_wallet.ui.theme.HawkEmerald

/**
 * Admin > Payment Methods. Per-provider, per-flow enable/disable; disabled
 * methods show Members an unavailable message.
 * Switch changes go through a confirmation dialog.
 */
@Composable
fun AdminPaymentMethodsScreen(
    viewModel: AdminPaymentMethodsViewModel,
    onBackClick: () -> Unit,
) {
    // collectAsState recomposes the screen on every new state the view model emits, so every
    // branch below reads the same snapshot.
    val uiState by viewModel.uiState.collectAsState()
    // remember keeps one snackbar host across recompositions; without it a new host on each pass
    // would drop the snackbar that is showing.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, this runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.refresh() }
    // The effect restarts whenever message changes, and showSnackbar suspends until the snackbar
    // is gone. If a new message arrives mid-display, the old effect is cancelled, so messageShown
    // runs only after the latest message has been shown.
    LaunchedEffect(uiState.message) {
        uiState.message?.let { message ->
            snackbarHostState.showSnackbar(message)
            viewModel.messageShown()
        }
    }

    AdminPaymentMethodsContent(
        uiState = uiState,
        snackbarHostState = snackbarHostState,
        onBackClick = onBackClick,
        onRefresh = viewModel::refresh,
        onToggle = viewModel::requestToggle,
    )

    // Copied to a local because a delegated state property cannot be smart-cast to non-null.
    val toggle = uiState.toggle
    if (toggle != null) {
        TogglePaymentMethodDialog(
            toggle = toggle,
            isSubmitting = uiState.isSubmitting,
            error = uiState.toggleError,
            onMessageChange = viewModel::onMessageChange,
            onConfirm = viewModel::confirmToggle,
            onDismiss = viewModel::dismissToggle,
        )
    }
}

/**
 * Shown as the limit in the dialog's character counter, for example "4 / 120" after typing "Down";
 * the text field itself does not cut input at this length.
 */
const val UNAVAILABLE_MESSAGE_MAX_LENGTH = 120

/**
 * Unknown flow codes pass through unchanged, so "REFUND" is displayed as "REFUND".
 */
fun flowLabel(flow: String): String = when (flow) {
    "BUY" -> "Buy"
    "SELL" -> "Sell"
    else -> flow
}

@Composable
internal fun AdminPaymentMethodsContent(
    uiState: AdminPaymentMethodsUiState,
    snackbarHostState: SnackbarHostState,
    onBackClick: () -> Unit,
    onRefresh: () -> Unit,
    onToggle: (AdminPaymentMethodDto) -> Unit,
) {
    val methods = uiState.methods
    Scaffold(
        topBar = { HawkBackTopBar(title = "Payment Methods", onBackClick = onBackClick) },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { innerPadding ->
        val contentModifier = Modifier.padding(innerPadding)
        // The full-screen error appears only when no list has loaded yet; once methods is
        // non-null, a later error leaves the earlier list on screen.
        if (methods == null && uiState.error != null) {
            CenteredMessage(
                title = "Couldn't load payment methods",
                message = uiState.error,
                modifier = contentModifier,
                actionLabel = "Retry",
                onAction = onRefresh,
            )
        } else if (methods == null) {
            // No list and no error means the first load is still running.
            CenteredLoading(contentModifier)
        } else {
            // The refresh spinner follows isLoading, so a reload started from the screen's entry
            // effect also shows here once a list exists.
            PullToRefreshBox(
                isRefreshing = uiState.isLoading,
                onRefresh = onRefresh,
                modifier = contentModifier.fillMaxSize(),
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Rows are placed by position, with no stable key, and each lambda captures
                    // its own method for the toggle callback.
                    items(methods) { method ->
                        PaymentMethodRow(method = method, onToggle = { onToggle(method) })
                    }
                }
            }
        }
    }
}

@Composable
internal fun PaymentMethodRow(method: AdminPaymentMethodDto, onToggle: () -> Unit) {
    OrderCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The logo comes from a lookup on the provider code rather than the display name.
            ProviderLogo(PaymentProviderOption.fromCode(method.provider_code), size = 40.dp)
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = method.provider_name,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                // The if expression is the right operand of the plus, so a legacy SELL method
                // reads "Sell · legacy accounts" and a non-legacy one just "Sell".
                Text(
                    text = flowLabel(method.flow) +
                        if (method.is_legacy) " · legacy accounts" else "",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Spacer(Modifier.width(8.dp))
            // The status tag and the button below both read is_enabled, so the tag and the action
            // are always opposites: "Active" pairs with "Disable".
            ProfileTag(
                label = if (method.is_enabled) "Active" else "Inactive",
                color = if (method.is_enabled) HawkEmerald else HawkCoral,
            )
        }
        // Only disabled methods show the member-facing text, falling back to "Temporarily
        // Unavailable" when unavailable_message is null.
        if (!method.is_enabled) {
            Text(
                text = "Members see: \"${method.unavailable_message ?: "Temporarily Unavailable"}\"",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
        // The footer line appears only when an updating actor is recorded.
        lastChangedText(method.updated_by, method.updated_at)?.let { text ->
            Text(
                text = text,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
        // Clicking never changes the method directly; it only calls onToggle, which leads to the
        // confirmation dialog.
        OutlinedButton(
            onClick = onToggle,
            shape = RoundedCornerShape(14.dp),
            colors = if (method.is_enabled) {
                // A coral outline marks disabling as the destructive action.
                ButtonDefaults.outlinedButtonColors(contentColor = HawkCoral)
            } else {
                ButtonDefaults.outlinedButtonColors()
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
        ) {
            Text(if (method.is_enabled) "Disable" else "Enable")
        }
    }
}

/**
 * Returns null without an actor, even if a timestamp exists. With actor name "Admin" and updatedAt
 * null, the result is "Changed by Admin".
 */
private fun lastChangedText(actor: AdminPaymentMethodActorDto?, updatedAt: String?): String? {
    if (actor == null) return null
    // orEmpty turns a missing timestamp into no suffix, so no dangling separator is left.
    val at = updatedAt?.let { " · " + DisplayFormat.dateTime(it) }.orEmpty()
    return "Changed by ${actor.name}$at"
}

@Composable
private fun TogglePaymentMethodDialog(
    toggle: PaymentMethodToggle,
    isSubmitting: Boolean,
    error: String?,
    onMessageChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Provider name "X" with flow "BUY" gives the title fragment "X (Buy)".
    val providerName = toggle.method.provider_name + " (" + flowLabel(toggle.method.flow) + ")"
    // Tapping outside or pressing back calls onDismiss through onDismissRequest, separately from
    // the Cancel button.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(if (toggle.enable) "Enable $providerName?" else "Disable $providerName?")
        },
        text = {
            Column {
                // The explanation depends on direction: enabling describes new payments resuming,
                // and disabling lists what is left untouched.
                Text(
                    text = if (toggle.enable) {
                        "Members can start new payments with this method again."
                    } else {
                        "Members still see it but can't start new payments with it. " +
                            "Payments already in progress, reviews, payouts and history " +
                            "are not affected."
                    },
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Only disabling takes a custom member message; the enable dialog has no text
                // field.
                if (!toggle.enable) {
                    // The field shows toggle.message from state, and each edit goes through
                    // onMessageChange, so typing appears only after the view model updates the
                    // toggle.
                    OutlinedTextField(
                        value = toggle.message,
                        onValueChange = onMessageChange,
                        label = { Text("Message shown to members (optional)") },
                        placeholder = { Text("Temporarily Unavailable") },
                        enabled = !isSubmitting,
                        singleLine = true,
                        supportingText = { Text("${toggle.message.length} / $UNAVAILABLE_MESSAGE_MAX_LENGTH") },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 12.dp),
                    )
                }
                // This error belongs to the dialog's submission, apart from uiState.error, which
                // drives the full-screen load failure.
                if (error != null) {
                    Text(
                        text = error,
                        color = HawkCoral,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.padding(top = 8.dp),
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = onConfirm,
                enabled = !isSubmitting,
                colors = if (toggle.enable) {
                    // Enable keeps the theme's default colours.
                    ButtonDefaults.textButtonColors()
                } else {
                    // Disable uses coral, like the row's Disable button.
                    ButtonDefaults.textButtonColors(contentColor = HawkCoral)
                },
            ) { Text(if (toggle.enable) "Enable" else "Disable") }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                enabled = !isSubmitting,
            ) { Text("Cancel") }
        },
    )
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun AdminPaymentMethodsPreview() {
    Hawk_WalletTheme {
    }
}
