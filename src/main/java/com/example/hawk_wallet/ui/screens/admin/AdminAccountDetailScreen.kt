/*
 * Shows one admin account's details and lets the viewer activate, deactivate or delete it.
 * `AdminAccountDetailScreen` reads the view model's state and starts a load on entry. It also
 * shows a confirm dialog for each action and hands the rest to the stateless
 * `AdminAccountDetailContent`. The content's buttons only open dialogs through the view model. The
 * view model's confirm methods do the work, reporting progress through `isSubmitting`,
 * `actionError`, `message` and `deleted`. A `deleted` value of true ends the screen through
 * `onDeleted`, and each `message` is shown once in a snackbar and then acknowledged.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.screens.orders.CenteredLoading
import com.example.hawk_wallet.ui.screens.orders.CenteredMessage
import com.example.hawk_wallet.ui.screens.orders.PrimaryActionButton
import com.example.hawk_wallet.ui.screens.orders.screenHorizontalPadding
import com.example.hawk_wallet.ui.theme.Hawk_WalletTheme
import com.example.hawk_wallet.ui.theme.HawkCoral

/**
 * Binds the view model to the screen. Every user action goes to a view model method, so the state
 * flow is the single source of what is shown.
 */
@Composable
fun AdminAccountDetailScreen(
    viewModel: AdminAccountDetailViewModel,
    onBackClick: () -> Unit,
    onDeleted: () -> Unit = onBackClick // called once the admin is deleted; goes back by default
) {
    // `collectAsState` recomposes the screen on every new state, so the dialogs and the body below
    // always reflect the latest flags.
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on `Unit`, this runs once each time the screen enters composition, not on every
    // recomposition, so rotating or returning to the screen reloads but ordinary state changes do
    // not.
    LaunchedEffect(Unit) {
        viewModel.refresh()
    }
    // Keyed on `deleted`, so the effect restarts only when the flag flips. `onDeleted` fires as
    // soon as it reads true, including when it is already true on first composition.
    LaunchedEffect(uiState.deleted) {
        if (uiState.deleted) onDeleted()
    }

    // Confirm-before-act dialogs for the status change and delete actions.
    val confirmStatus = uiState.confirmActive
    // `confirmActive` acts as a three-state switch: `null` hides the dialog, `true` asks to
    // activate and `false` asks to deactivate.
    if (confirmStatus != null) {
        StatusDialog(
            name = uiState.admin?.name.orEmpty(),
            activate = confirmStatus,
            isSubmitting = uiState.isSubmitting,
            error = uiState.actionError,
            onConfirm = viewModel::confirmStatusChange,
            onDismiss = viewModel::dismissDialog
        )
    }
    // The delete dialog needs the loaded admin for its details, so if `confirmDelete` is set while
    // `admin` is `null`, no dialog appears.
    if (uiState.confirmDelete) {
        uiState.admin?.let { admin ->
            DeleteAdminDialog(
                admin = admin,
                isSubmitting = uiState.isSubmitting,
                error = uiState.actionError,
                onConfirm = viewModel::confirmDelete,
                onDismiss = viewModel::dismissDialog
            )
        }
    }

    AdminAccountDetailContent(
        uiState = uiState,
        onBackClick = onBackClick,
        onRefresh = viewModel::refresh,
        onChangeStatus = viewModel::openStatusDialog,
        onDelete = viewModel::openDeleteDialog,
        onMessageShown = viewModel::messageShown
    )
}

/**
 * Stateless layout for the screen. It takes state and callbacks only, so it can be driven without
 * a view model.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AdminAccountDetailContent(
    uiState: AdminAccountDetailUiState,
    onBackClick: () -> Unit,
    onRefresh: () -> Unit,
    onChangeStatus: () -> Unit,
    onDelete: () -> Unit = {},
    onMessageShown: () -> Unit
) {
    val admin = uiState.admin
    // `remember` keeps one snackbar host across recompositions; a new host on each pass would drop
    // a snackbar that is already showing.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the message text, so a new message restarts the effect. `showSnackbar` suspends
    // until the snackbar goes away, so `onMessageShown` clears the message only after it was seen.
    // If the effect is cancelled first, that call is skipped.
    uiState.message?.let { message ->
        LaunchedEffect(message) {
            snackbarHostState.showSnackbar(message)
            onMessageShown()
        }
    }

    Scaffold(
        topBar = { HawkBackTopBar(title = "Admin", onBackClick = onBackClick) },
        bottomBar = {
            if (admin != null && (admin.canChangeStatus || admin.canDelete)) {
                // The bottom bar is built only when at least one action is allowed, so a read-only
                // admin gets no empty bar.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.background)
                        .navigationBarsPadding()
                        .padding(horizontal = screenHorizontalPadding, vertical = 16.dp)
                ) {
                    if (admin.canChangeStatus) {
                        // Status opens a confirm-before-act dialog; an active admin can be
                        // deactivated (destructive styling), an inactive one activated.
                        if (admin.isActive) {
                            // Deactivation is styled as destructive with a coral outline;
                            // activation uses the primary button below.
                            OutlinedButton(
                                onClick = onChangeStatus,
                                modifier = Modifier.fillMaxWidth().height(52.dp),
                                shape = RoundedCornerShape(16.dp),
                                colors = ButtonDefaults.outlinedButtonColors(contentColor = HawkCoral),
                                border = BorderStroke(1.dp, HawkCoral)
                            ) {
                                Text("Deactivate Admin", style = MaterialTheme.typography.titleMedium)
                            }
                        } else {
                            PrimaryActionButton(text = "Activate Admin", onClick = onChangeStatus)
                        }
                    }
                    // Delete is independent of the status permission, so both buttons can stack in
                    // the column.
                    if (admin.canDelete) {
                        DeleteAccountButton(text = "Delete Admin", onClick = onDelete)
                    }
                }
            }
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.background
    ) { innerPadding ->
        val pad = Modifier.padding(innerPadding)
        // Order matters here. The error page shows only when no admin is loaded. Once an admin is
        // loaded, a failed refresh keeps the details on screen instead of replacing them.
        when {
            // Error only when nothing is cached to show behind it.
            admin == null && uiState.error != null -> CenteredMessage(
                title = "Couldn't load this admin",
                message = uiState.error,
                modifier = pad,
                actionLabel = "Retry",
                onAction = onRefresh
            )

            // No admin and no error means the first load is still running.
            admin == null -> CenteredLoading(pad)

            else -> PullToRefreshBox(
                isRefreshing = uiState.isLoading,
                onRefresh = onRefresh,
                modifier = pad.fillMaxSize()
            ) {
                // `isLoading` drives the refresh spinner here, so a pull-to-refresh over loaded
                // data shows the spinner rather than the full-screen loader.
                AdminAccountDetailPullToRefreshContent(uiState = uiState, admin = admin)
            }
        }
    }
}

/**
 * One dialog serves both directions. For example, `activate = false` gives the deactivate title,
 * the text about sign-out and chat handover, and a coral confirm button.
 */
@Composable
private fun StatusDialog(
    name: String,
    activate: Boolean,
    isSubmitting: Boolean,
    error: String?,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (activate) "Activate admin?" else "Deactivate admin?") },
        text = {
            Column {
                Text(
                    if (activate) {
                        "$name will be able to sign in and use the admin panel again."
                    } else {
                        "$name will be signed out and can't sign in until reactivated. Their open " +
                            "support chats move to other active admins; their orders, reviews, " +
                            "payouts, audit and closed chats stay as they are."
                    },
                    style = MaterialTheme.typography.bodyMedium
                )
                // Shows the last action's failure inside the dialog, so the user can retry or
                // cancel without losing context.
                if (error != null) {
                    Text(
                        text = error,
                        style = MaterialTheme.typography.bodySmall,
                        color = HawkCoral,
                        modifier = Modifier.padding(top = 8.dp)
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = onConfirm,
                enabled = !isSubmitting,
                colors = if (activate) ButtonDefaults.textButtonColors()
                else ButtonDefaults.textButtonColors(contentColor = HawkCoral)
            ) {
                // While `isSubmitting` is true, both buttons are disabled and this content
                // reflects the pending state, which blocks double submission from the buttons.
                AdminAccountStatusButtonContent(isSubmitting = isSubmitting, activate = activate)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !isSubmitting) {
                Text("Cancel")
            }
        }
    )
}

/**
 * Builds on the shared `ReviewConfirmDialog` with `destructive` set. The message leads with name,
 * masked mobile and ID, so the admin can be identified before the irreversible step.
 */
@Composable
private fun DeleteAdminDialog(
    admin: AdminAccountUi,
    isSubmitting: Boolean,
    error: String?,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    ReviewConfirmDialog(
        title = "Delete admin?",
        message = "${admin.name} · ${admin.mobileMasked} · Admin ID ${admin.id}\n\n" +
            "They are signed out at once and can never sign in again. This can't be undone. Their " +
            "open support chats move to other active admins; their orders, reviews, payouts, audit " +
            "history and closed chats are kept.",
        confirmLabel = "Delete",
        destructive = true,
        isSubmitting = isSubmitting,
        error = error,
        onConfirm = onConfirm,
        onDismiss = onDismiss
    )
}

// Error codes that mark an admin account as not changeable.
internal val NOT_CHANGEABLE_CODES = setOf(
    "cannot_manage_own_account",
    "admin_not_manageable",
    "cannot_delete_own_account",
    "admin_not_deletable",
    "account_deleted",
)

@Preview(showBackground = true)
@Composable
private fun AdminAccountDetailPreview() {
    Hawk_WalletTheme { }
}
