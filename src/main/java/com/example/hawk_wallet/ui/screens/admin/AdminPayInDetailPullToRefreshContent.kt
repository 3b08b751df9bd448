/*
 * Renders the body of a pay-in detail screen: an optional error banner, then payment, order and
 * user sections stacked in a vertically scrollable column. The instance holds its state and
 * callbacks from construction, and its invoke operator needs a BoxScope receiver, so it runs
 * inside a Box content lambda. Copying a UTR writes it to the clipboard at once, then launches the
 * confirmation snackbar on the supplied scope.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

import com.example.hawk_wallet.ui.components.AuthErrorBanner
import com.example.hawk_wallet.ui.screens.orders.OrderCard
import com.example.hawk_wallet.ui.screens.orders.screenHorizontalPadding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Scrollable pay-in detail body shown inside the pull-to-refresh box. */
internal class AdminPayInDetailPullToRefreshContent(
    private val uiState: AdminPayInDetailUiState,
    private val payIn: AdminPayInRowUi,
    private val clipboard: ClipboardManager,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val onOpenOrder: (Long) -> Unit,
    private val onOpenUser: (Long) -> Unit,
) {
    /** Copies the UTR to the clipboard and shows a confirmation snackbar. */
    private fun copyUtr(
        clipboard: ClipboardManager,
        scope: CoroutineScope,
        snackbarHostState: SnackbarHostState,
        utr: String,
    ) {
        clipboard.setText(AnnotatedString(utr))
        // Launched on the caller's scope so copyUtr returns right after the clipboard write,
        // without waiting for the snackbar.
        scope.launch { showUtrCopiedSnackbar(snackbarHostState) }
    }

    /**
     * As a BoxScope extension, this can only be called where a BoxScope receiver is in scope.
     */
    @Composable
    operator fun BoxScope.invoke() {
        // fillMaxSize comes before verticalScroll, so the column takes the box's size while
        // content taller than that scrolls.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = screenHorizontalPadding, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The banner appears only when error is non-null, and the sections below still render
            // under it.
            uiState.error?.let { err ->
                AuthErrorBanner(
                    message = err,
                    modifier = Modifier.padding(bottom = 12.dp),
                )
            }

            // Keyed on clipboard and scope, so PaymentSection gets the same lambda instance across
            // recompositions until either changes.
            val onCopyUtr =
                remember(clipboard, scope) {
                    { utr: String ->
                        copyUtr(clipboard, scope, snackbarHostState, utr)
                    }
                }
            PaymentSection(payIn = payIn, onCopyUtr = onCopyUtr)
            Spacer(modifier = Modifier.height(12.dp))
            OrderCard(
                title = "ORDER",
            ) { PayInOrderCard(payIn = payIn, onOpenOrder = onOpenOrder) }
            Spacer(modifier = Modifier.height(12.dp))
            OrderCard(
                title = "USER",
            ) { PayInUserCard(payIn = payIn, onOpenUser = onOpenUser) }
            // Leaves 24dp of space below the user card at the end of the scroll.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }

}
