/*
 * Renders the step where a seller picks the saved payment method that receives a payout and then
 * claims the order. The stateful wrapper collects ClaimViewModel state, loads the methods once,
 * and turns a claimed order id into a single navigation through onClaimed. The stateless content
 * function gets everything from ClaimUiState and the callbacks it receives. It picks one body
 * state (closed offer, loading, load error, no methods, or the list) and one bottom action.
 * Because the content function holds no view model, the preview can drive it with a hand-built
 * state.
 */
package com.example.hawk_wallet.ui.screens.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.theme.Hawk_WalletTheme

/**
 * Choose-payout-method step of the claim flow. The seller picks the saved payment
 * method the payout should be sent to, reviews the offer, and claims.
 */
@Composable
fun ChoosePayoutMethodScreen(
    viewModel: ClaimViewModel,
    onBackClick: () -> Unit,
    onAddPaymentMethod: () -> Unit,
    onBackToOrders: () -> Unit,
    onClaimed: (orderId: Long) -> Unit,
) {
    // Collecting the state flow here recomposes the whole screen each time the view model emits a
    // new ClaimUiState.
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on Unit, this runs once when the screen enters composition, not on later
    // recompositions; entering the screen again runs it again.
    LaunchedEffect(Unit) { viewModel.loadMethods() }

    // Keyed on claimedOrderId, the effect reruns only when that value changes, and a null id does
    // nothing.
    LaunchedEffect(uiState.claimedOrderId) {
        uiState.claimedOrderId?.let { orderId ->
            viewModel.claimHandled()
            // onClaimed gets the id captured by let, so it receives the id read here even if the
            // state changes after claimHandled.
            onClaimed(orderId)
        }
    }

    // View model methods are passed as references, so the content composable never touches the
    // view model directly.
    ChoosePayoutMethodContent(
        uiState = uiState,
        onBackClick = onBackClick,
        onSelect = viewModel::selectMethod,
        onRetry = viewModel::loadMethods,
        onClaim = viewModel::claim,
        onAddPaymentMethod = onAddPaymentMethod,
        onBackToOrders = onBackToOrders,
    )
}

/**
 * Stateless rendering of a ClaimUiState, with user actions passed back through the callbacks.
 */
@Composable
internal fun ChoosePayoutMethodContent(
    uiState: ClaimUiState,
    onBackClick: () -> Unit,
    onSelect: (Long) -> Unit,
    onRetry: () -> Unit,
    onClaim: () -> Unit,
    onAddPaymentMethod: () -> Unit,
    onBackToOrders: () -> Unit,
) {
    val offer = uiState.offer
    // Governs whether the claim button appears, not whether it is enabled. For example, an
    // available offer with two methods and none selected shows the button, but canClaimSelected
    // can keep it disabled.
    val canClaim = offer != null && !uiState.offerUnavailable && uiState.methods.isNotEmpty()
    Scaffold(
        topBar = { HawkBackTopBar(title = "Choose Payout Method", onBackClick = onBackClick) },
        bottomBar = {
            // - An unavailable offer shows only Back to Orders.
            // - Claimable states show the Confirm & Claim action.
            // - Otherwise no action is shown.
            Column(
                modifier =
                    Modifier
                        .navigationBarsPadding()
                        .padding(horizontal = screenHorizontalPadding, vertical = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                when {
                    uiState.offerUnavailable ->
                        PrimaryActionButton(
                            text = "Back to Orders",
                            onClick = onBackToOrders,
                        )
                    // Reached only when the offer is still available, because the branch above
                    // already caught offerUnavailable.
                    canClaim ->
                        PrimaryActionButton(
                            text = "Confirm & Claim",
                            onClick = onClaim,
                            enabled = uiState.canClaimSelected,
                            isLoading = uiState.isClaiming,
                        )
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { innerPadding ->
        val modifier = Modifier.padding(innerPadding)
        // Branches are checked in order and the first match wins, so a missing offer hides every
        // method state.
        when {
            offer == null ->
                CenteredMessage(
                    title = "This order is no longer open",
                    message = "Go back to Orders to see what is available now.",
                    modifier = modifier,
                    actionLabel = "Back to Orders",
                    onAction = onBackToOrders,
                )

            // The spinner shows while the list is empty and is loading or not yet loaded, unless
            // an error is present, which goes to the next branch.
            uiState.methods.isEmpty() && (uiState.methodsLoading || !uiState.methodsLoaded) && uiState.methodsError == null ->
                CenteredLoading(modifier)

            // An error replaces the body only when there is nothing to show. If methods already
            // exist, the list stays visible despite the error.
            uiState.methods.isEmpty() && uiState.methodsError != null ->
                CenteredMessage(
                    title = "Couldn't load your payment methods",
                    message = uiState.methodsError,
                    modifier = modifier,
                    actionLabel = "Retry",
                    onAction = onRetry,
                )

            // Reached only after a finished load with no error that returned no methods.
            uiState.methods.isEmpty() ->
                CenteredMessage(
                    title = "Add a payment method first",
                    message = "Your payout is sent to one of your saved UPI payment methods. Add one to claim this order.",
                    modifier = modifier,
                    actionLabel = "Add Payment Method",
                    onAction = onAddPaymentMethod,
                )

            else ->
                LazyColumn(
                    modifier = modifier.fillMaxSize(),
                    contentPadding =
                        PaddingValues(
                            horizontal = screenHorizontalPadding,
                            vertical = 8.dp,
                        ),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // offer is a local val that the first branch proved non-null, so it is
                    // smart-cast here.
                    item { OfferSummary(offer = offer) }
                    // A claim error appears as its own row just under the offer summary, above the
                    // method rows.
                    uiState.claimError?.let { item { ClaimErrorMessage(message = it) } }
                    // Shown only while the sell state is unknown and nothing is loading,
                    // so the seller can retry.
                    if (uiState.sellAvailability == null && !uiState.methodsLoading) {
                        item { SellAvailabilityNotice(uiState = uiState, onRetry = onRetry) }
                    }
                    // Method ids serve as item keys, so rows keep their identity across reloads;
                    // duplicate ids would make LazyColumn throw.
                    items(uiState.methods, key = { it.id }) { method ->
                        PaymentMethodItem(
                            method = method,
                            uiState = uiState,
                            onSelect = onSelect,
                        )
                    }
                }
        }
    }
}

/**
 * The preview has an offer and two loaded methods, so it reaches the list branch and shows the
 * claim button.
 */
@Preview(showBackground = true)
@Composable
private fun ChoosePayoutMethodPreview() {
    Hawk_WalletTheme {
        ChoosePayoutMethodContent(
            uiState =
                ClaimUiState(
                    offer = sampleOffer(),
                    methodsLoaded = true,
                    methods =
                        listOf(
                            sampleUpiMethod(id = 1L, isPrimary = true),
                            sampleUpiMethod(id = 2L, accountHolder = "Sample Holder", vpa = "sample@upi.example"),
                        ),
                ),
            onBackClick = {},
            onSelect = {},
            onRetry = {},
            onClaim = {},
            onAddPaymentMethod = {},
            onBackToOrders = {},
        )
    }
}
