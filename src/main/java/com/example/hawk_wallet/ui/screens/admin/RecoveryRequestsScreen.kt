/*
 * Lists password-recovery requests and shows one for review. The list is the shared admin list,
 * filtered by status, with each request drawn as a RequestRow. The detail reuses
 * RequestReviewScaffold for loading, the bottom buttons and rejection, and adds only the approval
 * dialog, where the admin must pick how they verified the member before confirm goes through.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.screens.orders.DetailRow

/**
 * These texts are positional and must follow AdminListTexts' parameter order.
 */
private val RECOVERY_TEXTS = AdminListTexts(
    "Password Recovery", "Search by name or mobile", "No recovery requests", "Nothing to show under this status.", "Couldn't load requests",
)

/**
 * Chip labels come from the enum names, so PENDING shows as "Pending".
 */
@Composable
fun RecoveryRequestsScreen(viewModel: RecoveryRequestsViewModel, onBack: () -> Unit, onSelectRequest: (Long) -> Unit) =
    AdminListScreen(viewModel, RECOVERY_TEXTS, RecoveryFilter.entries, { statusLabel(it.name) }, onBack) {
        RequestRow(it.name, it.mobileNumber, it.status, it.createdAt) { onSelectRequest(it.id) }
    }

/** One forgot-password request: approving (how the member was verified, a note) lets them set a new password at the next login. */
@Composable
fun RecoveryRequestDetailScreen(viewModel: RecoveryRequestDetailViewModel, onBack: () -> Unit) {
    val state by viewModel.uiState.collectAsState()
    RequestReviewScaffold("Password Recovery", state, { it.status }, viewModel, onBack) { r ->
        DetailRow("Name", r.name)
        DetailRow("Mobile", r.mobileNumber)
        DetailRow("Requested", DisplayFormat.dateTime(r.createdAt))
        r.note?.let { DetailRow("Member's note", it) }
        r.reviewedAt?.let { DetailRow("Reviewed", DisplayFormat.dateTime(it)) }
        // An unknown method code is shown as it stands rather than hidden.
        r.method?.let { DetailRow("Verified by", RECOVERY_METHODS[it] ?: it) }
        r.reviewNote?.let { DetailRow("Review note", it) }
        r.rejectionReason?.let { DetailRow("Reason", it) }
    }
    // Only approval needs a dialog here; the rejection dialog is drawn by RequestReviewScaffold.
    if (state.dialog == ReviewAction.APPROVE) {
        ReviewConfirmDialog(
            title = "Approve recovery?",
            message = "Confirm you verified that ${state.request?.name} owns this account. They set a new password at their next login.",
            confirmLabel = "Approve", destructive = false, isSubmitting = state.isSubmitting, error = state.actionError,
            onConfirm = viewModel::confirm, onDismiss = viewModel::dismissDialog,
        ) {
            TagFlow {
                // The chips act as a single choice: tapping one replaces state.method, and
                // approveCheck blocks confirming until one is chosen.
                RECOVERY_METHODS.forEach { (code, label) ->
                    FilterChip(state.method == code, { viewModel.onMethodChange(code) }, { Text(label) })
                }
            }
            FormField(state.note, viewModel::onNoteChange, "Note (optional)", null, "review_note", singleLine = false)
        }
    }
}
