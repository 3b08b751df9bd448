/*
 * Shows one pay-in for admin review. The stateful entry point collects the view model's state,
 * reloads it on entry and passes plain state plus callbacks to a stateless content function. That
 * function shows the reject dialog when the state asks for it, and a Scaffold with a back bar and
 * a Confirm/Reject bar that appears only when review is allowed. Its body picks between an error
 * screen, a loading spinner and a pull-to-refresh detail view. Snackbar messages from state are
 * shown once and then acknowledged back to the view model, and PaymentSection draws the payment
 * card with a copyable UTR row.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.example.hawk_wallet.R
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.components.PayInStatusChip
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.model.PayInStatus
import com.example.hawk_wallet.ui.screens.orders.CenteredLoading
import com.example.hawk_wallet.ui.screens.orders.CenteredMessage
import com.example.hawk_wallet.ui.screens.orders.DetailRow
import com.example.hawk_wallet.ui.screens.orders.OrderCard
import com.example.hawk_wallet.ui.theme.hawkCoral
import com.example.hawk_wallet.ui.theme.Hawk_WalletTheme

@Composable
fun AdminPayInDetailScreen(
    viewModel: AdminPayInDetailViewModel,
    onBackClick: () -> Unit,
    onOpenOrder: (Long) -> Unit,
    onOpenUser: (Long) -> Unit,
) {
    // Each emission from the view model's state flow recomposes the screen with the new value.
    val uiState by viewModel.uiState.collectAsState()

    // Re-fetch the pay-in each time the screen enters composition.
    LaunchedEffect(Unit) { viewModel.refresh() }

    // The content function never sees the view model: every review action reaches it as a method
    // reference bundled in PayInReviewActions, so it can be driven by any state value.
    AdminPayInDetailContent(
        uiState = uiState,
        onBackClick = onBackClick,
        onRefresh = viewModel::refresh,
        onOpenOrder = onOpenOrder,
        onOpenUser = onOpenUser,
        actions = PayInReviewActions(
            onOpenReject = viewModel::openReject,
            onDismiss = viewModel::dismissDialog,
            onReasonChange = viewModel::onRejectionReasonChange,
            onConfirm = viewModel::confirm,
            onReject = viewModel::reject,
            onMessageShown = viewModel::messageShown,
        ),
    )
}

@Composable
internal fun AdminPayInDetailContent(
    uiState: AdminPayInDetailUiState,
    onBackClick: () -> Unit,
    onRefresh: () -> Unit,
    onOpenOrder: (Long) -> Unit,
    onOpenUser: (Long) -> Unit,
    actions: PayInReviewActions,
) {
    // A null pay-in means the first load has not finished or has failed; the branches below tell
    // these apart by uiState.error.
    val payIn = uiState.payIn
    // Remembered so the same host survives recomposition; a new instance would drop a snackbar
    // that is already showing.
    val snackbarHostState = remember { SnackbarHostState() }
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()

    // The effect is keyed on the message text. showSnackbar suspends until the snackbar is
    // dismissed or times out, and only then is onMessageShown called. Once that clears the message
    // to null the effect leaves composition, so the same text set later shows again.
    uiState.message?.let { message ->
        LaunchedEffect(message) {
            snackbarHostState.showSnackbar(message)
            actions.onMessageShown()
        }
    }

    // The reject dialog needs a loaded pay-in, so a REJECT dialog state is ignored while payIn is
    // null.
    if (payIn != null) {
        when (uiState.reviewDialog) {
            PayInReviewDialog.REJECT -> RejectPayInDialog(
                reason = uiState.rejectionReason,
                reasonError = uiState.rejectionReasonError,
                isSubmitting = uiState.isReviewing,
                error = uiState.reviewError,
                onReasonChange = actions.onReasonChange,
                onReject = actions.onReject,
                onDismiss = actions.onDismiss,
            )
            // No dialog open. The when covers both enum values shown here, with null as its own
            // case.
            null -> Unit
        }
    }

    Scaffold(
        topBar = { HawkBackTopBar(title = "Pay-In", onBackClick = onBackClick) },
        bottomBar = {
            if (uiState.canReview) {
                // Both buttons are disabled while a review request runs. The Confirm spinner shows
                // only when no dialog is open. Example: a confirm gives isReviewing=true with
                // reviewDialog=null, so Confirm spins. A reject submitted from the dialog gives
                // reviewDialog=REJECT, so only the dialog's isSubmitting shows progress.
                AdminActionBar(
                    secondaryLabel = "Reject",
                    onSecondary = actions.onOpenReject,
                    primaryLabel = "Confirm",
                    onPrimary = actions.onConfirm,
                    enabled = !uiState.isReviewing,
                    primaryLoading = uiState.isReviewing && uiState.reviewDialog == null,
                )
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { innerPadding ->
        val contentModifier = Modifier.padding(innerPadding)
        // Branch order matters. The error screen appears only when there is no pay-in, so a failed
        // refresh after a successful load still shows the loaded data.
        when {
            payIn == null && uiState.error != null -> CenteredMessage(
                title = "Couldn't load this pay-in",
                message = uiState.error,
                modifier = contentModifier,
                actionLabel = "Retry",
                onAction = onRefresh,
            )

            // No data and no error yet, so the load is still in progress.
            payIn == null -> CenteredLoading(modifier = contentModifier)

            else -> {
                // isLoading drives the pull indicator, so a refresh started by LaunchedEffect or
                // Retry also shows it once data exists.
                PullToRefreshBox(
                    isRefreshing = uiState.isLoading,
                    onRefresh = onRefresh,
                    modifier = contentModifier.fillMaxSize(),
                ) {
                    // The body is built from the loaded pay-in plus this screen's clipboard,
                    // coroutine scope and snackbar host, so anything it reports goes through the
                    // same single snackbar host.
                    with(AdminPayInDetailPullToRefreshContent(
                        uiState = uiState,
                        payIn = payIn,
                        clipboard = clipboard,
                        scope = scope,
                        snackbarHostState = snackbarHostState,
                        onOpenOrder = onOpenOrder,
                        onOpenUser = onOpenUser,
                    )) { invoke() }
                }
            }
        }
    }
}

/**
 * The UTR as a row with a trailing copy button.
 */
@Composable
private fun UtrRow(utr: String, onCopy: (String) -> Unit) {
    // The label takes all spare width through weight(1f), which pushes the UTR value and copy
    // button to the end of the row.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "UTR",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.weight(1f),
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = utr,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.End,
        )
        // A 36dp touch target wrapping an 18dp icon. The click passes the UTR shown in this row to
        // onCopy.
        IconButton(onClick = { onCopy(utr) }, modifier = Modifier.size(36.dp)) {
            Icon(
                painter = painterResource(R.drawable.ic_content_copy),
                contentDescription = "Copy UTR",
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.size(18.dp),
            )
        }
    }
}

/**
 * Payment card: amount and status, UTR, payer details and the review trail.
 */
@Composable
internal fun PaymentSection(
    payIn: AdminPayInRowUi,
    onCopyUtr: (String) -> Unit,
) {
    OrderCard(title = "PAYMENT") {
        // The amount takes the remaining width, so the status chip sits at the right edge.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = DisplayFormat.rupees(payIn.amount),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.weight(1f),
            )
            PayInStatusChip(payIn.status)
        }

        Spacer(modifier = Modifier.height(8.dp))

        // A non-blank UTR gets its own row with a copy button.
        if (payIn.utr.isNotBlank()) {
            UtrRow(utr = payIn.utr, onCopy = onCopyUtr)
        } else {
            // A blank UTR (empty or whitespace only) falls back to a plain row with no copy
            // button, since there is nothing useful to copy.
            DetailRow(label = "UTR", value = payIn.utr)
        }

        DetailRow(
            label = "Paid from",
            value = payIn.paidFrom?.let { "${it.providerName} · ${it.upiId}" } ?: "Not recorded",
        )
        // Optional rows are left out entirely when their value is null, rather than showing a
        // placeholder.
        payIn.payeeVpa?.let { DetailRow(label = "Receiving account", value = it) }

        DetailRow(label = "Submitted", value = DisplayFormat.dateTime(payIn.submittedAt))

        // The reviewed time and reviewer rows are independent, so either one can appear without
        // the other.
        payIn.reviewedAt?.let { DetailRow(label = "Reviewed", value = DisplayFormat.dateTime(it)) }
        payIn.reviewedByName?.let { DetailRow(label = "Reviewed by", value = it) }

        // The rejection line appears only for REJECTED pay-ins. A blank reason shows just
        // "Rejected", without a trailing colon.
        if (payIn.status == PayInStatus.REJECTED) {
            Text(
                text = if (payIn.rejectionReason.isNotBlank()) "Rejected: ${payIn.rejectionReason}" else "Rejected",
                style = MaterialTheme.typography.bodyMedium,
                color = hawkCoral,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
    }
}

/**
 * The preview renders placeholder text only, not the screen itself.
 */
@Preview(showBackground = true)
@Composable
private fun AdminPayInDetailPreview() {
    Hawk_WalletTheme {
        Text("Admin pay-in detail preview")
    }
}
