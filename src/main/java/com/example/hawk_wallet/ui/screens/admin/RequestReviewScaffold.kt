/*
 * Lays out the review of one registration or recovery request against a RequestReviewViewModel. It
 * loads the request once on entry and shows a full-screen error or spinner until a request exists.
 * After that it shows the request's card under pull-to-refresh, with Approve and Reject at the
 * bottom only while the status is PENDING. The buttons just open a dialog through the view model;
 * the reject dialog lives here, each screen draws its own approve dialog, and both call confirm.
 * View-model messages appear once as a snackbar and are cleared when it ends.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.screens.orders.CenteredLoading
import com.example.hawk_wallet.ui.screens.orders.CenteredMessage
import com.example.hawk_wallet.ui.screens.orders.OrderCard
import com.example.hawk_wallet.ui.screens.orders.PrimaryActionButton
import com.example.hawk_wallet.ui.screens.orders.screenHorizontalPadding
import com.example.hawk_wallet.ui.screens.profile.ProfileTag
import com.example.hawk_wallet.ui.theme.HawkAmberDark
import com.example.hawk_wallet.ui.theme.HawkCoral
import com.example.hawk_wallet.ui.theme.HawkEmerald

/**
 * Any status other than pending or approved, rejected included, gets the coral tag, with its text
 * from statusLabel.
 */
@Composable
internal fun RequestStatusTag(status: String) = when (status) {
    "PENDING" -> ProfileTag("Pending", HawkAmberDark)
    "APPROVED" -> ProfileTag("Approved", HawkEmerald)
    else -> ProfileTag(statusLabel(status), HawkCoral)
}

/** A request row in the registration and recovery lists. */
@Composable
internal fun RequestRow(name: String, mobile: String, status: String, createdAt: String, onClick: () -> Unit) {
    OrderCard(Modifier.clickable(onClick = onClick)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(name, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            RequestStatusTag(status)
        }
        MemberLine(mobile, DisplayFormat.dateTime(createdAt))
    }
}

/**
 * One request with Approve and Reject at the bottom while it is pending; [details] fills its card. Messages from
 * the view model show once as a snackbar.
 */
@Composable
internal fun <T> RequestReviewScaffold(
    title: String,
    state: RequestReviewUiState<T>,
    status: (T) -> String,
    vm: RequestReviewViewModel<T>,
    onBack: () -> Unit,
    details: @Composable ColumnScope.(T) -> Unit,
) {
    val snackbar = remember { SnackbarHostState() }
    // Keyed on Unit, so the request loads once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { vm.refresh() }
    // Keyed on the message text: showSnackbar suspends until the snackbar goes away, and only then
    // is the message cleared. A new message cancels the running effect and shows itself instead.
    state.message?.let { LaunchedEffect(it) { snackbar.showSnackbar(it); vm.messageShown() } }
    val request = state.request
    Scaffold(
        topBar = { HawkBackTopBar(title, onBack) },
        bottomBar = {
            if (request != null && status(request) == "PENDING") {
                // Present only for a pending request, so once a review stores a request whose
                // status is no longer PENDING, the buttons disappear.
                Column(
                    Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = screenHorizontalPadding, vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Approve and Reject only open the matching dialog; nothing is sent until
                    // confirm.
                    PrimaryActionButton("Approve", { vm.openDialog(ReviewAction.APPROVE) }, Modifier.fillMaxWidth())
                    OutlinedButton(
                        onClick = { vm.openDialog(ReviewAction.REJECT) },
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = HawkCoral),
                        border = BorderStroke(1.dp, HawkCoral),
                    ) { Text("Reject", style = MaterialTheme.typography.titleMedium) }
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbar) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { inner ->
        val pad = Modifier.padding(inner)
        when {
            // A loading error fills the screen only while no request has loaded; a later failed
            // refresh keeps the loaded request on screen.
            request == null && state.error != null ->
                CenteredMessage("Couldn't load this request", state.error, pad.fillMaxSize(), "Retry", vm::refresh)
            // Neither a request nor an error yet, so the first load is still running.
            request == null -> CenteredLoading(pad.fillMaxSize())
            else -> PullToRefreshBox(state.isLoading, vm::refresh, pad.fillMaxSize()) {
                // The content scrolls so long details fit and the pull gesture has scrollable
                // content to act on.
                Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = screenHorizontalPadding, vertical = 8.dp)) {
                    OrderCard {
                        RequestStatusTag(status(request))
                        details(request)
                    }
                }
            }
        }
    }
    // Rejection needs only a reason, so this one dialog serves both request kinds; confirm refuses
    // a blank reason with "Enter a reason."
    if (state.dialog == ReviewAction.REJECT) {
        ReviewConfirmDialog(
            title = "Reject this request?", message = "The reason is kept with the request.", confirmLabel = "Reject",
            destructive = true, isSubmitting = state.isSubmitting, error = state.actionError, onConfirm = vm::confirm, onDismiss = vm::dismissDialog,
        ) { FormField(state.reason, vm::onReasonChange, "Reason", null, "review_reason", singleLine = false) }
    }
}
