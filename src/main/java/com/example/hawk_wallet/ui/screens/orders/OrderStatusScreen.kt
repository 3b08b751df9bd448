/*
 * Shows one order's progress and lets the user pay for it or resubmit a UTR. OrderStatusScreen
 * collects the view model's uiState, starts one refresh when it enters composition, and passes the
 * state and callbacks to OrderStatusContent. OrderStatusContent keeps no state of its own and
 * picks one of three bodies: an error with a retry action, a loading spinner, or the order details
 * inside pull-to-refresh. The bottom bar shows a pay action only while the order's status is
 * PAYMENT_REQUIRED. The detail cards read fields straight from OrderUiModel and
 * PayInSummaryUiModel and format them through DisplayFormat.
 */
package com.example.hawk_wallet.ui.screens.orders

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.AuthErrorBanner
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.components.OrderStatusChip
import com.example.hawk_wallet.ui.components.PayInStatusChip
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.model.OrderStatus
import com.example.hawk_wallet.ui.model.OrderUiModel
import com.example.hawk_wallet.ui.model.PayInStatus
import com.example.hawk_wallet.ui.model.PayInSummaryUiModel
import com.example.hawk_wallet.ui.theme.Hawk_WalletTheme
import com.example.hawk_wallet.ui.theme.HawkCoral
import com.example.hawk_wallet.ui.theme.HawkEmerald

@Composable
fun OrderStatusScreen(
    viewModel: OrderStatusViewModel,
    onBackClick: () -> Unit,
    onPayClick: (Long) -> Unit
) {

    // collectAsState recomposes the screen each time the view model emits a new
    // OrderStatusUiState, and the `by` delegate unwraps the current value.
    val uiState by viewModel.uiState.collectAsState()

    // Because the key is Unit, this refresh runs once when the screen enters composition, not on
    // every recomposition. It runs again only if the screen leaves composition and comes back.
    LaunchedEffect(Unit) {
        viewModel.refresh()
    }

    // Passing viewModel::refresh as a plain lambda keeps OrderStatusContent independent of the
    // view model, so the preview below can render it from hand-built state.
    OrderStatusContent(
        uiState = uiState,
        onBackClick = onBackClick,
        onRefresh = viewModel::refresh,
        onPayClick = onPayClick
    )
}


/**
 * Everything drawn here comes from uiState. User actions leave only through the three callbacks,
 * and the refresh callback serves both pull-to-refresh and the Retry button.
 */
@Composable
private fun OrderStatusContent(
    uiState: OrderStatusUiState,
    onBackClick: () -> Unit,
    onRefresh: () -> Unit,
    onPayClick: (Long) -> Unit
) {

    // Copying the order into a local val lets the null checks below smart-cast it to non-null
    // inside their branches.
    val order = uiState.order

    Scaffold(

        containerColor = MaterialTheme.colorScheme.background,

        topBar = {
            HawkBackTopBar(
                title = order?.reference ?: "Order Status",
                onBackClick = onBackClick
            )
        },

        bottomBar = {

            if (order?.status == OrderStatus.PAYMENT_REQUIRED) {

                // A rejected pay-in needs a fresh UTR instead of a new payment
                val rejected =
                    order.latestPayIn?.status ==
                            PayInStatus.REJECTED

                // The `order?.status ==` check above has already smart-cast order to non-null, so
                // order.id reads directly. Both labels call the same onPayClick with the order id,
                // and the caller decides where that leads.
                PrimaryActionButton(
                    text = if (rejected) {
                        "Submit New UTR"
                    } else {
                        "Pay Now"
                    },

                    onClick = {
                        onPayClick(order.id)
                    },

                    modifier = Modifier
                        .navigationBarsPadding()
                        .padding(
                            horizontal = screenHorizontalPadding,
                            vertical = 16.dp
                        )
                )
            }
        }

    ) { innerPadding ->

        when {

            // The error-with-no-order case must be tested before the bare null case below.
            // Otherwise a failed first load would fall into the loading branch and spin with no
            // way to retry. When an order is already on screen, the error shows as a banner below
            // instead, so the cached data stays visible.
            order == null &&
                    uiState.error != null -> {

                // Retry calls the same refresh as pull-to-refresh. A successful reload then moves
                // the screen into the details branch.
                CenteredMessage(
                    title = "Couldn't load this order",
                    message = uiState.error,
                    modifier = Modifier.padding(innerPadding),
                    actionLabel = "Retry",
                    onAction = onRefresh
                )
            }

            // Shown during the first load, and also in any state with no order and no error, such
            // as the all-null preview state.
            order == null -> {

                CenteredLoading(
                    modifier = Modifier.padding(innerPadding)
                )
            }

            else -> {

                // isRefreshing follows uiState.isLoading, so the indicator also appears for
                // refreshes that were not started by a pull. This includes the LaunchedEffect
                // refresh when an order is already held.
                PullToRefreshBox(
                    isRefreshing = uiState.isLoading,
                    onRefresh = onRefresh,
                    modifier = Modifier
                        .padding(innerPadding)
                        .fillMaxSize()
                ) {

                    // The vertical scroll lets long content scroll inside the pull-to-refresh box.
                    // fillMaxSize makes the column cover the whole box even when the cards are
                    // short.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(
                                horizontal = screenHorizontalPadding,
                                vertical = 8.dp
                            )
                    ) {

                        // A failed refresh with an order already loaded lands here, so the banner
                        // sits above cards that still show the last loaded data.
                        uiState.error?.let {

                            AuthErrorBanner(
                                message = it,
                                modifier = Modifier.padding(
                                    bottom = 12.dp
                                )
                            )
                        }

                        StatusCard(order)

                        // The spacer sits inside the let, so no extra gap is left when there is no
                        // pay-in yet.
                        order.latestPayIn?.let {

                            Spacer(
                                modifier = Modifier.height(12.dp)
                            )

                            LatestPayInCard(it)
                        }

                        Spacer(
                            modifier = Modifier.height(12.dp)
                        )

                        OrderCard(title = "AMOUNTS") {

                            // The amounts are displayed as the model supplies them. This screen
                            // does not derive income or payout from the rate.
                            AmountRow(
                                label = "You pay (order amount)",
                                amount = order.orderAmount
                            )

                            AmountRow(
                                label = "Income " +
                                        "(${DisplayFormat.percent(order.incomeRate)})",

                                amount = order.incomeAmount
                            )

                            HorizontalDivider(
                                modifier = Modifier.padding(
                                    vertical = 6.dp
                                ),

                                color = MaterialTheme.colorScheme.outline
                            )

                            // This is the only row in the card with highlight set, which sets the
                            // payout target apart from the two inputs above it.
                            AmountRow(
                                label = "Payout target",
                                amount = order.payoutTarget,
                                highlight = true
                            )
                        }

                        Spacer(
                            modifier = Modifier.height(12.dp)
                        )

                        OrderCard(
                            title = "PAYOUT TO YOU",
                            titleColor = HawkEmerald
                        ) {

                            PayoutDestination(
                                method = order.payoutMethod
                            )
                        }

                        Spacer(
                            modifier = Modifier.height(24.dp)
                        )
                    }
                }
            }
        }
    }
}


@Composable
private fun StatusCard(
    order: OrderUiModel
) {

    OrderCard {

        // Weight 1f on the label takes the remaining width, which pushes the status chip to the
        // right end of the row.
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {

            Text(
                text = "Status",
                style = MaterialTheme.typography.titleMedium,

                color = MaterialTheme.colorScheme.onSurface,

                fontWeight = FontWeight.SemiBold,

                modifier = Modifier.weight(1f)
            )

            OrderStatusChip(order.status)
        }

        // The sentence comes from description() below, so each status maps to exactly one fixed
        // message.
        Text(
            text = description(order.status),

            color = MaterialTheme.colorScheme.onSurfaceVariant,

            style = MaterialTheme.typography.bodyMedium,

            modifier = Modifier.padding(top = 8.dp)
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Claimed always appears. The later timestamps appear only once the model has them, so
        // rows are added as the order moves forward.
        DetailRow(
            label = "Claimed",
            value = DisplayFormat.dateTime(order.claimedAt)
        )

        order.activatedAt?.let {

            DetailRow(
                label = "Payment confirmed",
                value = DisplayFormat.dateTime(it)
            )
        }

        order.completedAt?.let {

            DetailRow(
                label = "Completed",
                value = DisplayFormat.dateTime(it)
            )
        }

        order.expiresAt?.let {

            DetailRow(
                label = "Expires",
                value = DisplayFormat.dateTime(it)
            )
        }
    }
}


@Composable
private fun LatestPayInCard(
    payIn: PayInSummaryUiModel
) {

    OrderCard(title = "YOUR PAYMENT") {

        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {

            // As in StatusCard, the weighted amount text pushes the pay-in status chip to the
            // right edge.
            Text(
                text = DisplayFormat.rupees(payIn.amount),

                style = MaterialTheme.typography.titleMedium,

                color = MaterialTheme.colorScheme.onSurface,

                fontWeight = FontWeight.Bold,

                modifier = Modifier.weight(1f)
            )

            PayInStatusChip(payIn.status)
        }

        Spacer(modifier = Modifier.height(4.dp))

        DetailRow(
            label = "UTR",
            value = payIn.utr
        )

        DetailRow(
            label = "Submitted",
            value = DisplayFormat.dateTime(
                payIn.submittedAt
            )
        )

        // The rejection line appears only for rejected pay-ins. A blank or whitespace-only reason
        // falls back to the bare "Rejected" text, so no empty suffix shows.
        if (payIn.status == PayInStatus.REJECTED) {

            Text(
                text =
                    if (payIn.rejectionReason.isNotBlank()) {

                        "Rejected: ${payIn.rejectionReason}"

                    } else {

                        "Rejected"
                    },

                color = HawkCoral,

                style = MaterialTheme.typography.bodyMedium,

                modifier = Modifier.padding(
                    top = 8.dp
                )
            )
        }
    }
}


/**
 * This when is used as an expression without an else branch, so it must cover every OrderStatus
 * value. Adding a new status will not compile until it gets a message here. UNKNOWN asks for a
 * refresh rather than describing a state.
 */
private fun description(status: OrderStatus): String = when (status) {

    OrderStatus.PAYMENT_REQUIRED ->
        "Pay the order amount to Northwind Remit " +
                "and submit your UTR."

    OrderStatus.PAYMENT_UNDER_REVIEW ->
        "Your payment is being reviewed. " +
                "Pull down to check for updates."

    OrderStatus.ACTIVE ->
        "Your payment is confirmed. " +
                "Your payout will be sent to " +
                "your payout method."

    OrderStatus.PAYOUT_IN_PROGRESS ->
        "Your payout is being sent " +
                "to your payout method."

    OrderStatus.COMPLETED ->
        "Your payout has been paid in full."

    OrderStatus.EXPIRED ->
        "This order has expired."

    OrderStatus.CANCELLED ->
        "This order was cancelled."

    OrderStatus.UNKNOWN ->
        "Pull down to refresh this order."
}


/**
 * The preview passes no order, no error and isLoading false. The when block in OrderStatusContent
 * therefore reaches its loading branch, and the preview shows only the spinner and the fallback
 * title.
 */
@Preview(
    showBackground = true
)

@Composable
private fun OrderStatusPreview() {

    Hawk_WalletTheme {

        OrderStatusContent(
            uiState = OrderStatusUiState(
                order = null,
                isLoading = false,
                error = null
            ),
            onBackClick = {},
            onRefresh = {},
            onPayClick = {}
        )
    }
}
