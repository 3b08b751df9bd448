/*
 * Lists registration requests by status and shows one for review on RequestReviewScaffold, adding
 * only a plain approval dialog because approving a registration asks for no extra input. Also
 * holds statusLabel, which the recovery screens and the status tags share.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.screens.orders.DetailRow

private val REGISTRATION_TEXTS = AdminListTexts(
    "Registrations", "Search by name or mobile", "No registration requests", "Nothing to show under this status.", "Couldn't load requests",
)

/**
 * Lower-cases, then capitalises the first letter: "REJECTED" becomes "Rejected".
 */
internal fun statusLabel(status: String) = status.lowercase().replaceFirstChar(Char::uppercase)

@Composable
fun RegistrationRequestsScreen(viewModel: RegistrationRequestsViewModel, onBack: () -> Unit, onNavigate: (Long) -> Unit) =
    AdminListScreen(viewModel, REGISTRATION_TEXTS, RegistrationFilter.entries, { statusLabel(it.name) }, onBack) {
        RequestRow(it.name, it.mobileNumber, it.status, it.createdAt) { onNavigate(it.id) }
    }

/** One sign-up: approving creates the member's account, rejecting needs a reason. */
@Composable
fun RegistrationRequestDetailScreen(viewModel: RegistrationRequestDetailViewModel, onBack: () -> Unit) {
    val state by viewModel.uiState.collectAsState()
    // The reviewed time and the reason appear only once the server has filled them in.
    RequestReviewScaffold("Registration", state, { it.status }, viewModel, onBack) { r ->
        DetailRow("Name", r.name)
        DetailRow("Mobile", r.mobileNumber)
        DetailRow("Requested", DisplayFormat.dateTime(r.createdAt))
        r.reviewedAt?.let { DetailRow("Reviewed", DisplayFormat.dateTime(it)) }
        r.rejectionReason?.let { DetailRow("Reason", it) }
    }
    // Opened by the scaffold's Approve button; confirming sends the approval with no extra check,
    // since approveCheck is not overridden for registrations.
    if (state.dialog == ReviewAction.APPROVE) {
        ReviewConfirmDialog(
            title = "Approve registration?",
            message = "${state.request?.name} gets a member account and can sign in with the password they chose.",
            confirmLabel = "Approve", destructive = false, isSubmitting = state.isSubmitting, error = state.actionError,
            onConfirm = viewModel::confirm, onDismiss = viewModel::dismissDialog,
        )
    }
}
