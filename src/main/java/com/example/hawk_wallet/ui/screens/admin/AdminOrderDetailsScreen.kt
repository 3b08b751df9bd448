/*
 * Shows one order to an admin and lets them review its pay-in and manage its payouts. The public
 * entry point collects the view model's state, starts one refresh, and binds every view-model
 * handler into two callback bundles. The stateless content function then picks an error, loading
 * or pull-to-refresh body and draws the section cards in a fixed order. It also draws whichever
 * review or payout dialog the state names. Every text field and submit button in those dialogs
 * reports back through the callbacks, so the view model owns all form and submission state and
 * this file only renders it.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.components.OrderStatusChip
import com.example.hawk_wallet.ui.components.PayInStatusChip
import com.example.hawk_wallet.ui.components.PayoutStatusChip
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.model.AdminOrderUiModel
import com.example.hawk_wallet.ui.model.AdminPayInUiModel
import com.example.hawk_wallet.ui.model.AdminPayoutUiModel
import com.example.hawk_wallet.ui.model.OrderPayoutMethodUiModel
import com.example.hawk_wallet.ui.model.OrderStatus
import com.example.hawk_wallet.ui.model.OrderType
import com.example.hawk_wallet.ui.model.PayInStatus
import com.example.hawk_wallet.ui.model.PayoutStatus
import com.example.hawk_wallet.ui.screens.orders.AmountRow
import com.example.hawk_wallet.ui.screens.orders.CenteredLoading
import com.example.hawk_wallet.ui.screens.orders.CenteredMessage
import com.example.hawk_wallet.ui.screens.orders.DetailRow
import com.example.hawk_wallet.ui.screens.orders.OrderCard
import com.example.hawk_wallet.ui.screens.orders.PayoutDestination
import com.example.hawk_wallet.ui.screens.orders.PrimaryActionButton
import com.example.hawk_wallet.ui.theme.HawkAmberDark
import com.example.hawk_wallet.ui.theme.HawkCoral
import com.example.hawk_wallet.ui.theme.HawkEmerald
import com.example.hawk_wallet.ui.theme.HawkIndigo
import com.example.hawk_wallet.ui.theme.Hawk_WalletTheme

/**
 * The admin's single-order screen: order status, the customer, the financial summary,
 * the pay-in, the payout history (with the Create Payout flow) and a timeline.
 * Pay-in review actions ("Reject"/"Confirm") live in the bottom bar.
 */
@Composable
fun AdminOrderDetailsScreen(
    viewModel: AdminOrderDetailsViewModel,
    onBackClick: () -> Unit,
    onOpenUser: (Long) -> Unit = {},
) {
    // collectAsState turns the view model's state stream into Compose state, so every new state it
    // emits recomposes the content below with the latest snapshot.
    val uiState by viewModel.uiState.collectAsState()
    // Keying on Unit makes this run once when the screen enters composition rather than on every
    // recomposition; it runs again only if the composition itself is recreated.
    LaunchedEffect(Unit) { viewModel.refresh() }
    // Method references bind this view model instance here, so the content function never sees the
    // view model and the preview can drive it with plain lambdas.
    AdminOrderDetailsContent(
        uiState = uiState,
        actions = PayInReviewActions(
            onOpenReject = viewModel::openReject,
            onDismiss = viewModel::dismissDialog,
            onReasonChange = viewModel::onRejectionReasonChange,
            onConfirm = viewModel::confirm,
            onReject = viewModel::reject,
            onMessageShown = viewModel::messageShown,
        ),
        onBackClick = onBackClick,
        onRefresh = viewModel::refresh,
        payoutActions = PayoutActions(
            onOpenCreate = viewModel::openCreatePayout,
            onOpenMarkPaid = viewModel::openMarkPaid,
            onOpenCancel = viewModel::openCancelPayout,
            onOpenQr = viewModel::openPayoutQr,
            onDismiss = viewModel::dismissPayoutDialog,
            onAmountChange = viewModel::onPayoutAmountChange,
            onUtrChange = viewModel::onPayoutUtrChange,
            onReasonChange = viewModel::onCancellationReasonChange,
            onCreate = viewModel::createPayout,
            onMarkPaid = viewModel::markPayoutPaid,
            onCancel = viewModel::cancelPayout,
        ),
        onOpenUser = onOpenUser,
    )
}

/**
 * The opt-in is required because PullToRefreshBox is marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AdminOrderDetailsContent(
    uiState: AdminOrderDetailsUiState,
    actions: PayInReviewActions,
    onBackClick: () -> Unit,
    onRefresh: () -> Unit,
    payoutActions: PayoutActions = PayoutActions(),
    onOpenUser: (Long) -> Unit = {},
) {
    // A null order means nothing has loaded yet or the first load failed; the top bar title and
    // the body branch both depend on it.
    val order = uiState.order
    // remember keeps one host across recompositions, so a snackbar already on screen is not
    // dropped when the state changes.
    val snackbarHostState = remember { SnackbarHostState() }

    // The effect is keyed on the message text, so a different message cancels the running effect
    // and starts a new one. Setting the same text again while it is still set does not restart the
    // effect.
    uiState.message?.let { message ->
        LaunchedEffect(message) {
            snackbarHostState.showSnackbar(message)
            // Clearing the message runs only after showSnackbar returns, which happens when the
            // snackbar is dismissed or times out. If the effect is cancelled first, the message
            // stays set.
            actions.onMessageShown()
        }
    }

    // Dialogs are drawn outside the Scaffold; they open as their own windows, so where they sit in
    // this tree does not affect the layout.
    OrderDialogs(uiState = uiState, actions = actions, payoutActions = payoutActions)

    Scaffold(
        topBar = { HawkBackTopBar(title = order?.reference ?: "Order Details", onBackClick = onBackClick) },
        bottomBar = {
            if (uiState.canReview) {
                // Both buttons are disabled while a review is in flight, which blocks a second
                // submission. The Confirm spinner shows only when no review dialog is open,
                // because a rejection in flight is shown inside its dialog instead.
                AdminActionBar(
                    secondaryLabel = "Reject", onSecondary = actions.onOpenReject,
                    primaryLabel = "Confirm", onPrimary = actions.onConfirm,
                    enabled = !uiState.isReviewing,
                    primaryLoading = uiState.isReviewing && uiState.reviewDialog == null,
                )
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { innerPadding ->
        when {
            // The full-screen error appears only when no order is loaded. Once an order exists, a
            // later error is shown as an inline row under the sections, and the data already
            // loaded stays visible.
            order == null && uiState.error != null -> CenteredMessage(
                title = "Couldn't load this order",
                message = uiState.error,
                modifier = Modifier.padding(innerPadding),
                actionLabel = "Retry",
                onAction = onRefresh,
            )
            // No order and no error means the first load is still running.
            order == null -> CenteredLoading(modifier = Modifier.padding(innerPadding))
            else -> PullToRefreshBox(
                isRefreshing = uiState.isLoading,
                onRefresh = onRefresh,
                modifier = Modifier.padding(innerPadding).fillMaxSize(),
            ) {
                // Each section is its own lazy item, so the whole column scrolls and
                // pull-to-refresh works from any scroll position.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(top = 16.dp, bottom = 24.dp, start = 16.dp, end = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    item { OrderStatusSection(order) }
                    // The trailing lambda captures order.memberId, so CustomerSection only has to
                    // invoke a plain callback.
                    item { CustomerSection(order) { onOpenUser(order.memberId) } }
                    item { FinancialSummarySection(order) }
                    item { PayInSection(order.latestPayIn, uiState.receivingUpiId) }
                    item {
                        PayoutSection(
                            order = order,
                            canCreatePayout = uiState.canCreatePayout,
                            actions = payoutActions,
                        )
                    }
                    item { TimelineSection(order) }
                    // During a refresh with data already shown, this row appears after the
                    // sections, alongside the pull indicator.
                    if (uiState.isLoading) item { InlineLoading() }
                    uiState.error?.let { message -> item { InlineError(message) } }
                }
            }
        }
    }
}

@Composable
private fun OrderDialogs(
    uiState: AdminOrderDetailsUiState,
    actions: PayInReviewActions,
    payoutActions: PayoutActions,
) {
    // Confirm has no dialog and goes straight to the view model; only rejection collects a reason
    // first.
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
        null -> Unit
    }

    // Binding the dialog to a local val lets Kotlin smart-cast it in the MarkPaid and Cancel
    // branches so payoutId can be read.
    when (val dialog = uiState.payoutDialog) {
        null -> Unit
        // remainingToCommit may be null, and it is passed through as is for the dialog to show or
        // omit.
        PayoutDialog.Create -> CreatePayoutDialog(
            amount = uiState.payoutAmount,
            amountError = uiState.payoutAmountError,
            remainingToCommit = uiState.order?.remainingToCommit,
            isSubmitting = uiState.isPayoutSubmitting,
            error = uiState.payoutError,
            onAmountChange = payoutActions.onAmountChange,
            onCreate = payoutActions.onCreate,
            onDismiss = payoutActions.onDismiss,
        )
        is PayoutDialog.MarkPaid -> uiState.payout(dialog.payoutId)?.let { payout ->
            MarkPayoutPaidDialog(
                amount = payout.amount,
                upiId = payout.destination.upiId,
                utr = uiState.payoutUtr,
                utrError = uiState.payoutUtrError,
                isSubmitting = uiState.isPayoutSubmitting,
                error = uiState.payoutError,
                onUtrChange = payoutActions.onUtrChange,
                onMarkPaid = payoutActions.onMarkPaid,
                onDismiss = payoutActions.onDismiss,
            )
        }
        is PayoutDialog.Cancel -> uiState.payout(dialog.payoutId)?.let { payout ->
            CancelPayoutDialog(
                amount = payout.amount,
                reason = uiState.cancellationReason,
                reasonError = uiState.cancellationReasonError,
                isSubmitting = uiState.isPayoutSubmitting,
                error = uiState.payoutError,
                onReasonChange = payoutActions.onReasonChange,
                onCancel = payoutActions.onCancel,
                onDismiss = payoutActions.onDismiss,
            )
        }
        is PayoutDialog.Qr -> PayoutQrDialog(
            isLoading = uiState.isQrLoading,
            error = uiState.qrError,
            image = uiState.qrImage,
            onDismiss = payoutActions.onDismiss,
        )
    }
}

// ── Sections ─────────────────────────────────────────────────────────────────────────

@Composable
private fun OrderStatusSection(order: AdminOrderUiModel) {
    // The weight on the reference text takes the leftover width, pushing the status chip to the
    // right edge.
    OrderCard(title = "ORDER STATUS") {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = order.reference,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.weight(1f),
            )
            OrderStatusChip(order.status)
        }
        Spacer(Modifier.height(8.dp))
        DetailRow("Claimed", DisplayFormat.dateTime(order.claimedAt))
        // The due-by row is omitted when the order has no expiry time.
        order.expiresAt?.let { DetailRow("Payment due by", DisplayFormat.dateTime(it)) }
    }
}

@Composable
private fun CustomerSection(order: AdminOrderUiModel, onOpenUser: () -> Unit) {
    OrderCard(title = "CUSTOMER") {
        DetailRow("Name", order.memberName)
        DetailRow("Member ID", order.memberId.toString())
        // The click goes to the lambda bound to this order's member id in the content function.
        CardLinkRow(text = "View user", onClick = onOpenUser)
    }
}

@Composable
private fun FinancialSummarySection(order: AdminOrderUiModel) {
    OrderCard(title = "FINANCIAL SUMMARY") {
        AmountRow("You Pay", order.orderAmount)
        // The label embeds the income rate formatted as a percent. In the preview data, an order
        // of 1000.00 plus 30.00 income gives the 1030.00 payout target.
        AmountRow("Income (${DisplayFormat.percent(order.incomeRate)})", order.incomeAmount)
        AmountRow("Payout Target", order.payoutTarget, highlight = true)
        HorizontalDivider(modifier = Modifier.padding(vertical = 6.dp), color = MaterialTheme.colorScheme.outline)
        AmountRow("Paid", order.payoutPaidTotal)
        // Committed counts pending and paid payouts but not cancelled ones. In the preview,
        // payouts of 400.00 and 630.00 are paid and 600.00 is cancelled, giving a committed total
        // of 1030.00.
        AmountRow("Committed (pending + paid)", order.payoutCommittedTotal)
        // The remaining row is shown only when the model supplies a value.
        order.remainingToCommit?.let { AmountRow("Remaining to commit", it, highlight = true) }
    }
}

/**
 * One branch covers an order with no pay-in yet and the other shows the latest pay-in; the
 * receiving account appears in both when it is known.
 */
@Composable
private fun PayInSection(payIn: AdminPayInUiModel?, receivingUpiId: String?) {
    OrderCard(title = "PAY-IN") {
        if (payIn == null) {
            Text(
                text = "The member has not submitted a payment yet.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // With no pay-in, the receiving account tells the admin where the member is expected
            // to send money.
            receivingUpiId?.let { DetailRow("Receiving account", it) }
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = DisplayFormat.rupees(payIn.amount),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.weight(1f),
                )
                PayInStatusChip(payIn.status)
            }
            Spacer(Modifier.height(4.dp))
            DetailRow("UTR", payIn.utr)
            DetailRow(
                "Paid from",
                payIn.paidFrom?.let { "${it.providerName} · ${it.upiId}" } ?: "Not recorded",
            )
            receivingUpiId?.let { DetailRow("Receiving account", it) }
            DetailRow("Submitted", DisplayFormat.dateTime(payIn.submittedAt))
            payIn.reviewedAt?.let { DetailRow("Reviewed", DisplayFormat.dateTime(it)) }
            // The rejection line is shown only for rejected pay-ins; a blank reason falls back to
            // the bare word "Rejected".
            if (payIn.status == PayInStatus.REJECTED) {
                Text(
                    text = if (payIn.rejectionReason.isNotBlank()) "Rejected: ${payIn.rejectionReason}" else "Rejected",
                    style = MaterialTheme.typography.bodyMedium,
                    color = HawkCoral,
                    modifier = Modifier.padding(top = 8.dp),
                )
            }
        }
    }
}

@Composable
private fun PayoutSection(
    order: AdminOrderUiModel,
    canCreatePayout: Boolean,
    actions: PayoutActions,
) {
    // The card shows the payout destination, the totals, the optional Create Payout button and
    // then the history list.
    OrderCard(title = "PAYOUT", titleColor = HawkEmerald) {
        // The destination and its label are shown only when the order has a payout method; a blank
        // label skips the Label row.
        order.payoutMethod?.let { method ->
            PayoutDestination(method)
            if (order.payoutMethodLabel.isNotBlank()) {
                Spacer(Modifier.height(4.dp))
                DetailRow("Label", order.payoutMethodLabel)
            }
        }
        AmountRow("Payout Target", order.payoutTarget)
        AmountRow("Total paid", order.payoutPaidTotal)
        order.remainingToCommit?.let { AmountRow("Remaining to commit", it, highlight = true) }

        // Whether a payout can be created is decided in the state, not here; this only shows or
        // hides the button.
        if (canCreatePayout) {
            Spacer(Modifier.height(12.dp))
            PrimaryActionButton(
                text = "Create Payout",
                onClick = actions.onOpenCreate,
                modifier = Modifier.fillMaxWidth(),
            )
        }

        HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp), color = MaterialTheme.colorScheme.outline)
        Text(
            text = "Payout history",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurface,
        )
        // The empty message and the loop below never both produce rows, because the loop draws
        // nothing for an empty list.
        if (order.payouts.isEmpty()) {
            Text(
                text = "No payouts yet.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
        // A divider is drawn only before rows after the first, so n payouts get n − 1 dividers
        // between them.
        order.payouts.forEachIndexed { index, payout ->
            if (index > 0) {
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 8.dp),
                    color = MaterialTheme.colorScheme.outline,
                )
            }
            // Each row receives the shared callback bundle and passes its own payout id when a
            // button is pressed.
            PayoutRow(payout, actions)
        }
    }
}

@Composable
private fun PayoutRow(payout: AdminPayoutUiModel, actions: PayoutActions) {
    // Each row shows the amount and status chip, the fixed details, status-specific details and
    // then the action buttons.
    Column(modifier = Modifier.padding(top = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = DisplayFormat.rupees(payout.amount),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.weight(1f),
            )
            PayoutStatusChip(payout.status)
        }
        Spacer(Modifier.height(4.dp))
        DetailRow("Payout ID", payout.id.toString())
        DetailRow("To", "${payout.destination.providerName} · ${payout.destination.upiId}")
        DetailRow("Created", DisplayFormat.dateTime(payout.createdAt))
        // Creator and payer are stored as numeric ids and shown with an "Admin #" prefix.
        DetailRow("Created by", "Admin #${payout.createdBy}")

        // A paid payout adds its UTR and, when present, the paid time and payer. A cancelled
        // payout shows its reason, or the bare word "Cancelled" when the reason is blank. A
        // pending payout adds nothing here.
        when (payout.status) {
            PayoutStatus.PAID -> {
                DetailRow("UTR", payout.utr)
                payout.paidAt?.let { DetailRow("Paid", DisplayFormat.dateTime(it)) }
                payout.paidBy?.let { DetailRow("Paid by", "Admin #$it") }
            }
            PayoutStatus.CANCELLED -> Text(
                text = if (payout.cancellationReason.isNotBlank()) "Cancelled: ${payout.cancellationReason}" else "Cancelled",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 4.dp),
            )
            PayoutStatus.PENDING -> Unit
        }

        Row(
            modifier = Modifier.padding(top = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The QR button appears for every status, and the weighted spacer pushes any other
            // buttons to the right edge.
            TextButton(onClick = { actions.onOpenQr(payout.id) }) { PayoutQrLabel() }
            Spacer(Modifier.weight(1f))
            // Cancel and Mark Paid appear only while a payout is pending, so finished payouts
            // cannot be acted on from this row.
            if (payout.status == PayoutStatus.PENDING) {
                TextButton(
                    onClick = { actions.onOpenCancel(payout.id) },
                    colors = ButtonDefaults.textButtonColors(contentColor = HawkCoral),
                ) { PayoutCancelLabel() }
                TextButton(onClick = { actions.onOpenMarkPaid(payout.id) }) { PayoutMarkPaidLabel() }
            }
        }
    }
}

/**
 * The timestamp stays a raw string, and it is formatted only when the timeline is drawn.
 */
private data class TimelineEvent(val title: String, val timestamp: String, val color: Color)

/** Builds the order's history from the timestamps on the order, its latest pay-in and its payouts. */
private fun timelineOf(order: AdminOrderUiModel): List<TimelineEvent> = buildList {
    /**
     * Events are listed in insertion order and never sorted: claim first, then the pay-in and its
     * review, then each payout's creation and payment, and completion last.
     */
    add(TimelineEvent("Order claimed", order.claimedAt, HawkIndigo))
    order.latestPayIn?.let { payIn ->
        add(TimelineEvent("Pay-in submitted · UTR ${payIn.utr}", payIn.submittedAt, HawkAmberDark))
        payIn.reviewedAt?.let { reviewedAt ->
            val rejected = payIn.status == PayInStatus.REJECTED
            add(
                TimelineEvent(
                    title = if (rejected) "Pay-in rejected" else "Pay-in confirmed",
                    timestamp = reviewedAt,
                    color = if (rejected) HawkCoral else HawkEmerald,
                ),
            )
        }
    }
    /**
     * Each payout adds a creation event, plus a paid event when paidAt is set. A cancellation adds
     * no event, so the preview yields nine events: claim, submit, review, two created/paid pairs,
     * one created event and completion.
     */
    order.payouts.forEach { payout ->
        add(
            TimelineEvent(
                title = "Payout #${payout.id} created · ${DisplayFormat.rupees(payout.amount)}",
                timestamp = payout.createdAt,
                color = HawkAmberDark,
            ),
        )
        payout.paidAt?.let { paidAt ->
            add(TimelineEvent("Payout #${payout.id} paid", paidAt, HawkEmerald))
        }
    }
    /**
     * The completion event is added only when the order has a completion time.
     */
    order.completedAt?.let { add(TimelineEvent("Order completed", it, HawkEmerald)) }
}

@Composable
private fun TimelineSection(order: AdminOrderUiModel) {
    // Each event is drawn as a small coloured dot followed by its title and formatted time.
    OrderCard(title = "TIMELINE") {
        timelineOf(order).forEach { event ->
            Row(
                modifier = Modifier.padding(vertical = 5.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The 6 dp top padding lowers the 8 dp dot so it lines up with the first line of
                // the title instead of the row's top edge.
                Box(
                    modifier = Modifier
                        .padding(top = 6.dp)
                        .size(8.dp)
                        .background(event.color, CircleShape),
                )
                Spacer(Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = event.title,
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.SemiBold,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                    Text(
                        text = DisplayFormat.dateTime(event.timestamp),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}

// ── Previews ─────────────────────────────────────────────────────────────────────────

private fun previewPayout(
    id: Long,
    amount: String,
    status: PayoutStatus,
    utr: String = "",
    reason: String = "",
) = AdminPayoutUiModel(
    id = id,
    amount = amount,
    status = status,
    utr = utr,
    createdBy = 1,
    paidBy = if (status == PayoutStatus.PAID) 1 else null,
    createdAt = "2026-09-26T12:00:00Z",
    paidAt = if (status == PayoutStatus.PAID) "2026-09-26T12:30:00Z" else null,
    destination = OrderPayoutMethodUiModel("PHONEPE", "PhonePe", "member@ybl"),
    cancellationReason = reason,
)

@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun AdminOrderDetailsPreview() {
    // The preview wraps the content in the app theme so colours and typography match the running
    // app.
    Hawk_WalletTheme {
        // The six review callbacks are passed positionally as no-ops, and the preview relies on
        // the defaults for payoutActions and onOpenUser. Because canReview and canCreatePayout
        // keep their defaults, the bottom bar and Create button may not appear.
        AdminOrderDetailsContent(
            uiState = AdminOrderDetailsUiState(
                order = AdminOrderUiModel(
                    id = 14,
                    memberId = 2,
                    memberName = "Sample Member",
                    type = OrderType.AUTO,
                    status = OrderStatus.COMPLETED,
                    orderAmount = "1000.00",
                    incomeRate = "3.00",
                    incomeAmount = "30.00",
                    payoutTarget = "1030.00",
                    payoutCommittedTotal = "1030.00",
                    payoutPaidTotal = "1030.00",
                    claimedAt = "2026-09-26T09:00:00Z",
                    expiresAt = "2026-09-26T09:30:00Z",
                    completedAt = "2026-09-26T12:30:00Z",
                    payoutMethodLabel = "Sample Member — PhonePe",
                    payoutMethod = OrderPayoutMethodUiModel("PHONEPE", "PhonePe", "member@ybl"),
                    latestPayIn = AdminPayInUiModel(
                        id = 88, amount = "1000.00", utr = "UTR2609261200",
                        status = PayInStatus.SETTLED, paidFrom = null,
                        submittedAt = "2026-09-26T09:20:00Z",
                        reviewedAt = "2026-09-26T10:00:00Z", reviewedBy = 1, rejectionReason = "",
                    ),
                    payouts = listOf(
                        previewPayout(1, "400.00", PayoutStatus.PAID, utr = "PYREF001"),
                        previewPayout(2, "630.00", PayoutStatus.PAID, utr = "PYREF002"),
                        previewPayout(3, "600.00", PayoutStatus.CANCELLED, reason = "Wrong beneficiary."),
                    ),
                ),
                receivingUpiId = "merchant@okhdfc",
            ),
            actions = PayInReviewActions({}, {}, {}, {}, {}, {}),
            onBackClick = {},
            onRefresh = {},
        )
    }
}
