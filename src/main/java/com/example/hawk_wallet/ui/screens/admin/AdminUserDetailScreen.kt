/*
 * Shows an administrator one member's account: a header, an awaiting-review notice when needed,
 * activity counts by status, recent orders, and a bottom bar of actions chosen from the member's
 * flags and the caller's permission. The screen collects one state flow from
 * AdminUserDetailViewModel and sends every user action back through that view model's methods. The
 * delete, activate/deactivate, approve and reject dialogs are drawn whenever their matching state
 * field is set, so the view model decides when they open and close. The DTO mapping keeps only
 * positive order and pay-in counts whose key equals an enum entry's name, in enum declaration
 * order. The screen leaves through callbacks for back, opening an order, chat, and a completed
 * deletion.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.data.remote.model.AdminUserDetailDto
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.components.OrderStatusChip
import com.example.hawk_wallet.ui.components.PayInStatusChip
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.model.OrderStatus
import com.example.hawk_wallet.ui.model.PayInStatus
import com.example.hawk_wallet.ui.screens.orders.CenteredLoading
import com.example.hawk_wallet.ui.screens.orders.CenteredMessage
import com.example.hawk_wallet.ui.screens.orders.DetailRow
import com.example.hawk_wallet.ui.screens.orders.OrderCard
import com.example.hawk_wallet.ui.screens.orders.PrimaryActionButton
import com.example.hawk_wallet.ui.screens.orders.screenHorizontalPadding
import com.example.hawk_wallet.ui.theme.Hawk_WalletTheme

/** Error codes for which the member can't be deleted. */
internal val NOT_DELETABLE_CODES = setOf("user_not_found", "permission_denied")

/** Map the backend contract onto the screen model (pure). */
fun AdminUserDetailDto.toUi(): AdminUserDetailUi = AdminUserDetailUi(
    user = user.toUi(),
    ordersTotal = orders_total,
    // Only statuses with a non-zero count are listed.
    orderCounts = OrderStatus.entries.mapNotNull { status ->
        order_counts[status.name]?.takeIf { it > 0 }?.let { status to it }
    },
    payInCounts = PayInStatus.entries.mapNotNull { status ->
        pay_in_counts[status.name]?.takeIf { it > 0 }?.let { status to it }
    },
    recentOrders = recent_orders.map { dto ->
        AdminUserOrderUi(
            id = dto.id,
            reference = dto.reference,
            status = OrderStatus.fromApi(dto.status),
            orderAmount = dto.order_amount,
            incomeAmount = dto.income_amount,
            payoutTarget = dto.payout_target,
            claimedAt = dto.claimed_at,
        )
    },
)

/**
 * Stateful entry point that reads the view model's state, starts a load, overlays any open dialog
 * and hands a state snapshot plus callbacks to the stateless content below.
 */
@Composable
fun AdminUserDetailScreen(
    viewModel: AdminUserDetailViewModel,
    /** Whether the status and review actions are offered. */
    canManageStatus: Boolean,
    onBackClick: () -> Unit,
    onOpenOrder: (Long) -> Unit,
    /** Called once the member has been deleted; defaults to going back. */
    onDeleted: () -> Unit = onBackClick,
    onChatClick: (Long) -> Unit = {},
) {
    // Every emission from the view model recomposes this function, and the by delegate always
    // reads the latest state.
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on Unit, so the load runs once each time the screen enters composition and not on
    // every recomposition.
    LaunchedEffect(Unit) { viewModel.refresh() }
    // Keyed on the deleted flag, so the effect restarts when the flag flips and navigates away
    // only once it is true. If the flag is already true when the screen enters composition,
    // onDeleted runs at once.
    LaunchedEffect(uiState.deleted) { if (uiState.deleted) onDeleted() }

    val statusUser = uiState.detail?.user
    // The delete message needs the loaded user, so the dialog stays hidden while detail is null,
    // even if confirmDelete is set.
    if (uiState.confirmDelete && statusUser != null) {
        // The message identifies the member by name, mobile and id, for example "Asha · 0712 ·
        // User ID 42", so the admin can check they have the right person before a change that
        // can't be undone.
        ReviewConfirmDialog(
            title = "Delete member?",
            message = "${statusUser.name} · ${statusUser.mobile} · User ID ${statusUser.id}\n\n" +
                "They are signed out at once and can never sign in again. This can't be " +
                "undone. Their orders, pay-ins, payouts, referrals, commissions and " +
                "support history are kept.",
            confirmLabel = "Delete",
            destructive = true,
            isSubmitting = uiState.isSubmitting,
            error = uiState.actionError,
            onConfirm = viewModel::confirmDelete,
            onDismiss = viewModel::dismissDialog,
        )
    }

    // confirmActive is a nullable Boolean. Null hides the dialog, true asks to activate and false
    // asks to deactivate, and confirmStatusChange handles both cases.
    uiState.confirmActive?.let { activate ->
        val name = uiState.detail?.user?.name.orEmpty()
        // Only deactivation is styled as destructive. Activation gets a note that it does not
        // approve an unverified account.
        ReviewConfirmDialog(
            title = if (activate) "Activate user?" else "Deactivate user?",
            message = if (activate) {
                "$name will be able to sign in again. Activating doesn't approve an " +
                    "unverified account."
            } else {
                "$name will be signed out on every device at once and can't sign in until " +
                    "reactivated. Their orders, payments, referrals and commissions stay as " +
                    "they are."
            },
            confirmLabel = if (activate) "Activate" else "Deactivate",
            destructive = !activate,
            isSubmitting = uiState.isSubmitting,
            error = uiState.actionError,
            onConfirm = viewModel::confirmStatusChange,
            onDismiss = viewModel::dismissDialog,
        )
    }

    if (uiState.approveAccountOpen) {
        // If detail has not loaded, orEmpty leaves the name blank instead of failing.
        val name = uiState.detail?.user?.name.orEmpty()
        // The approve form's own error takes precedence over the general action error, so the
        // general error is shown only when approveError is null.
        OwnershipVerificationDialog(
            title = "Approve account",
            name = name,
            method = uiState.method,
            note = uiState.note,
            ownershipConfirmed = uiState.ownershipConfirmed,
            error = uiState.approveError ?: uiState.actionError,
            isSubmitting = uiState.isSubmitting,
            onMethodChange = viewModel::selectMethod,
            onNoteChange = viewModel::onNoteChange,
            onOwnershipConfirmedChange = viewModel::onOwnershipConfirmedChange,
            onApprove = viewModel::approveAccount,
            onDismiss = viewModel::dismissDialog,
        )
    }

    // The reject reason and its field error live in view-model state, so typed text survives
    // recomposition and validation happens in rejectAccount.
    if (uiState.rejectAccountOpen) {
        ReviewReasonDialog(
            title = "Reject account?",
            message = "The account is deactivated and signed out. Nothing is deleted: its " +
                "referral and history stay, and it can be activated and reviewed again later.",
            reason = uiState.rejectReason,
            fieldError = uiState.rejectReasonError,
            confirmLabel = "Reject",
            isSubmitting = uiState.isSubmitting,
            error = uiState.actionError,
            onReasonChange = viewModel::onRejectReasonChange,
            onReject = viewModel::rejectAccount,
            onDismiss = viewModel::dismissDialog,
        )
    }

    // The chat lambda reads the member id when it is clicked and does nothing if detail is null.
    AdminUserDetailContent(
        uiState = uiState,
        canManageStatus = canManageStatus,
        onBackClick = onBackClick,
        onRefresh = viewModel::refresh,
        onOpenOrder = onOpenOrder,
        onChangeStatus = viewModel::openStatusDialog,
        onApproveAccount = viewModel::openApproveAccount,
        onRejectAccount = viewModel::openRejectAccount,
        onDelete = viewModel::openDeleteDialog,
        onChat = { uiState.detail?.user?.let { onChatClick(it.id) } },
        onMessageShown = viewModel::messageShown,
    )
}

/**
 * Stateless content driven only by the state snapshot and callbacks. This lets the preview render
 * it without a view model, and the action callbacks default to no-ops for that reason.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AdminUserDetailContent(
    uiState: AdminUserDetailUiState,
    canManageStatus: Boolean,
    onBackClick: () -> Unit,
    onRefresh: () -> Unit,
    onOpenOrder: (Long) -> Unit,
    onChangeStatus: () -> Unit = {},
    onApproveAccount: () -> Unit = {},
    onRejectAccount: () -> Unit = {},
    onDelete: () -> Unit = {},
    onChat: () -> Unit = {},
    onMessageShown: () -> Unit = {},
) {
    val detail = uiState.detail
    // remember keeps one host across recompositions, so a snackbar that is showing is not dropped.
    val snackbarHostState = remember { SnackbarHostState() }
    // The effect is keyed on the message text, so setting the same text again while it is still in
    // state does not restart it. If a different message arrives mid-display, the old effect is
    // cancelled before onMessageShown runs for it.
    uiState.message?.let { message ->
        LaunchedEffect(message) {
            // showSnackbar suspends until the snackbar is dismissed or times out. Only after that
            // is the message cleared, which stops it from showing twice.
            snackbarHostState.showSnackbar(message)
            onMessageShown()
        }
    }

    Scaffold(
        topBar = { HawkBackTopBar(title = "User", onBackClick = onBackClick) },
        bottomBar = {
            detail?.user?.let { user ->
                val statusAllowed = canManageStatus && !user.isDeleted
                // There is no else branch, so when no condition matches no bottom bar is drawn.
                // For example, a deleted member with canDelete and canChat both false gets no bar.
                // statusAllowed is false for any deleted member, whatever the caller's permission.
                when {
                    // Awaiting review takes precedence over the other actions.
                    statusAllowed && user.awaitsReview -> AdminActionBar(
                        primaryLabel = "Approve Account",
                        secondaryLabel = "Reject",
                        onPrimary = onApproveAccount,
                        onSecondary = onRejectAccount,
                    )
                    // Reached only when the review branch didn't match. Chat and delete can still
                    // show for a deleted member or for a caller without status rights.
                    statusAllowed || user.canDelete || user.canChat ->
                        UserActionsBar(
                            isActive = user.isActive,
                            showStatus = statusAllowed,
                            canDelete = user.canDelete,
                            canChat = user.canChat,
                            onChangeStatus = onChangeStatus,
                            onDelete = onDelete,
                            onChat = onChat,
                        )
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { innerPadding ->
        val modifier = Modifier.padding(innerPadding)
        // Error text is shown only when nothing has loaded. A failed refresh after a successful
        // load keeps the earlier data on screen.
        when {
            detail == null && uiState.error != null -> CenteredMessage(
                title = "Couldn't load this user", message = uiState.error,
                modifier = modifier, actionLabel = "Retry", onAction = onRefresh,
            )
            // No data and no error means the first load is still running.
            detail == null -> CenteredLoading(modifier = modifier)
            else -> PullToRefreshBox(
                isRefreshing = uiState.isLoading,
                onRefresh = onRefresh,
                modifier = modifier.fillMaxSize(),
            ) {
                // The content padding has no top inset, so the header starts right under the top
                // bar. Items are spaced 12dp apart, and 16dp at the bottom keeps the last card off
                // the bar. In this branch detail is smart-cast to non-null.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(
                        start = screenHorizontalPadding,
                        end = screenHorizontalPadding,
                        bottom = 16.dp,
                    ),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    item {
                        UserHeader(detail.user)
                    }
                    // The notice is listed even when the caller can't review; PendingReviewNotice
                    // then shows different instructions.
                    if (detail.user.awaitsReview) {
                        item {
                            PendingReviewNotice(
                                isActive = detail.user.isActive,
                                canReview = canManageStatus,
                            )
                        }
                    }
                    item {
                        ActivitySection(detail)
                    }
                    item {
                        RecentOrdersSection(detail.recentOrders, onOpenOrder)
                    }
                }
            }
        }
    }
}

/** Notice for an account that still awaits review, with what to do next. */
@Composable
private fun PendingReviewNotice(isActive: Boolean, canReview: Boolean) {
    // Explains why an awaiting-review account can't sign in and what this viewer should do next.
    OrderCard(
        title = "AWAITING REVIEW",
        titleColor = com.example.hawk_wallet.ui.theme.hawkCoral,
    ) {
        Text(
            "This account was created with an older version of the app and was never verified, so it can't sign in yet.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface,
        )
        // Permission is checked before active state. A viewer without review rights sees the Super
        // Admin line even for a deactivated account. With review rights and isActive false, the
        // viewer gets the activate-first text.
        val instruction = when {
            !canReview -> "Only a Super Admin can review it."
            !isActive -> "It is deactivated. Activate it first if it should be reviewed again."
            else -> "Call the registered number (or check identity in person) before approving. " +
                "Approving keeps its password, referral and history; rejecting deactivates it " +
                "without deleting anything."
        }
        Text(
            instruction,
            modifier = Modifier.padding(top = 6.dp),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/** Bottom bar with the chat, status and delete actions for a member. */
@Composable
private fun UserActionsBar(
    isActive: Boolean,
    showStatus: Boolean,
    canDelete: Boolean,
    canChat: Boolean,
    onChangeStatus: () -> Unit,
    onDelete: () -> Unit,
    onChat: () -> Unit,
) {
    // The background keeps list content from showing through the bar, and navigationBarsPadding
    // keeps the buttons above the system navigation bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .navigationBarsPadding()
            .padding(horizontal = screenHorizontalPadding, vertical = 16.dp),
    ) {
        // Chat comes first when allowed and works for any member that has canChat.
        if (canChat) {
            PrimaryActionButton(
                text = "Chat",
                onClick = onChat,
            )
        }
        // When showStatus is true, exactly one of Deactivate or Activate appears. Both call the
        // same onChangeStatus without a direction, so openStatusDialog must decide which
        // confirmation to show.
        if (showStatus && isActive) {
            // Deactivating is an outlined coral button; activating uses the primary button.
            OutlinedButton(
                onClick = onChangeStatus,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = com.example.hawk_wallet.ui.theme.hawkCoral),
                border = BorderStroke(1.dp, com.example.hawk_wallet.ui.theme.hawkCoral),
            ) { Text("Deactivate User") }
        } else if (showStatus) {
            PrimaryActionButton(
                text = "Activate User",
                onClick = onChangeStatus,
            )
        }
        // Delete depends only on the member's canDelete flag, not on the caller's status
        // permission.
        if (canDelete) {
            DeleteAccountButton("Delete Member", onClick = onDelete)
        }
    }
}

/**
 * Header card with the avatar initial, name, mobile, status tags, id and join time, plus a deleted
 * notice when it applies.
 */
@Composable
private fun UserHeader(user: AdminUserUi) {
    OrderCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            UserInitial(name = user.name, size = 56.dp)
            Spacer(Modifier.width(14.dp))
            // weight(1f) gives the text column the width left after the 56dp avatar and 14dp
            // spacer, so a long name ellipsizes on one line.
            Column(modifier = Modifier.weight(1f)) {
                Text(user.name, style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(user.mobile, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        // Verified and active states are shown as tags, derived only from these two flags.
        TagFlow(modifier = Modifier.padding(top = 12.dp)) { UserStatusTagItems(user.isVerified, user.isActive) }
        Spacer(Modifier.height(8.dp))
        DetailRow("User ID", user.id.toString())
        DetailRow("Joined", DisplayFormat.dateTime(user.dateJoined))
        // The deleted notice and its timestamp appear only for a deleted member.
        if (user.isDeleted) {
            DeletedAccountNotice(
                deletedAt = user.deletedAt,
                modifier = Modifier.padding(top = 6.dp),
            )
        }
    }
}

/**
 * Activity card: the order total, one row per listed order status, then pay-in counts or an empty
 * note.
 */
@Composable
private fun ActivitySection(detail: AdminUserDetailUi) {
    OrderCard(title = "ACTIVITY") {
        // The total is taken as sent in orders_total, not summed from the rows below. Those rows
        // omit zero counts and keys that match no OrderStatus.
        DetailRow("Orders", detail.ordersTotal.toString(), highlight = true)
        // Unlike pay-ins, order counts have no empty-state text, so with an empty list only the
        // total row shows.
        detail.orderCounts.forEach { (status, count) ->
            CountRow(count) { OrderStatusChip(status) }
        }
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 8.dp),
            color = MaterialTheme.colorScheme.outline,
        )
        Text("Pay-ins", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.SemiBold)
        // An empty list means the mapping found no pay-in status with a positive count.
        if (detail.payInCounts.isEmpty()) {
            Text("No pay-ins submitted yet.", modifier = Modifier.padding(top = 4.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        } else {
            detail.payInCounts.forEach { (status, count) ->
                CountRow(count) { PayInStatusChip(status) }
            }
        }
    }
}

/**
 * One row with a status chip on the left and its count right-aligned.
 */
@Composable
private fun CountRow(
    count: Int,
    chip: @Composable () -> Unit,
) {
    Row(
        modifier = Modifier.padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted inner row takes all the free width, which pushes the count to the end of
        // the line.
        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.Top) { chip() }
        Text(count.toString(), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Recent orders list. Tapping an entry passes its id to onOpenOrder.
 */
@Composable
private fun RecentOrdersSection(
    orders: List<AdminUserOrderUi>,
    onOpenOrder: (Long) -> Unit,
) {
    OrderCard(title = "RECENT ORDERS") {
        // When the list is empty, the loop below draws nothing, so this text is the card's only
        // content.
        if (orders.isEmpty()) {
            Text("This member hasn't claimed any orders yet.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
        orders.forEachIndexed { index, order ->
            if (index > 0) {
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 8.dp),
                    color = MaterialTheme.colorScheme.outline,
                )
            }
            // The whole entry is clickable, including its amount row, not just the reference line.
            Column(modifier = Modifier.clickable { onOpenOrder(order.id) }) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(order.reference, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
                    OrderStatusChip(order.status)
                }
                Text(DisplayFormat.dateTime(order.claimedAt), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                // Amounts are passed as the strings received from the backend. The third element
                // of each Triple is true only for Payout Target.
                CompactAmountRow(arrayOf(
                    Triple("You Pay", order.orderAmount, false),
                    Triple("Income", order.incomeAmount, false),
                    Triple("Payout Target", order.payoutTarget, true),
                ))
            }
        }
    }
}

/**
 * Preview with a loaded detail and canManageStatus true. The bottom bar it shows depends on the
 * flags of previewUser(2).
 */
@Preview(showBackground = true)
@Composable
private fun AdminUserDetailPreview() {
    Hawk_WalletTheme {
        AdminUserDetailContent(
            uiState = AdminUserDetailUiState(
                detail = AdminUserDetailUi(
                    user = previewUser(2),
                    ordersTotal = 5,
                    orderCounts = listOf(com.example.hawk_wallet.ui.model.OrderStatus.COMPLETED to 3),
                    payInCounts = listOf(com.example.hawk_wallet.ui.model.PayInStatus.CONFIRMED to 2),
                    recentOrders = listOf(AdminUserOrderUi(1, "1001", com.example.hawk_wallet.ui.model.OrderStatus.COMPLETED, "200000", "3750", "50", "2026-05-01T12:00:00Z")),
                ),
            ),
            canManageStatus = true,
            onBackClick = {},
            onRefresh = {},
            onOpenOrder = {},
        )
    }
}
