/*
 * Renders a two-tab screen of buy and sell payment accounts, covering loading, error, empty and
 * list states, a confirm-before-deactivate dialog and design previews. PaymentMethodsScreen
 * collects both ViewModels' UI state, starts their first refresh and shows each one-shot message
 * in one shared snackbar host. It hands that state, plus callbacks bundled as MethodListActions,
 * to the stateless PaymentMethodsContent. That function keeps the selected tab and draws either
 * the buy or the sell list. User actions go back to the ViewModels only through those bundled
 * callbacks, and each message is acknowledged with messageShown once its snackbar ends.
 */
package com.example.hawk_wallet.ui.screens.paymethods

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.example.hawk_wallet.ui.components.AuthErrorBanner
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.components.HawkBottomNavigation
import com.example.hawk_wallet.ui.components.HawkNavDestination
import com.example.hawk_wallet.ui.model.PaymentMethodUiModel
import com.example.hawk_wallet.ui.model.PaymentProviderOption
import com.example.hawk_wallet.ui.model.ProviderSide
import com.example.hawk_wallet.ui.theme.Hawk_WalletTheme
import com.example.hawk_wallet.ui.theme.hawkIndigo

/**
 * Used as TabRow indices, so the values must follow the order the Tab calls are emitted in. "Buy
 * accounts" is emitted first (index 0) and "Sell accounts" second (index 1).
 */
const val PAYMENT_METHODS_TAB_BUY = 0
const val PAYMENT_METHODS_TAB_SELL = 1

// Horizontal inset for the list content.
private val ScreenHorizontalPadding = 20.dp

/**
 * Payment methods screen with a BUY and a SELL tab, each backed by its own
 * ViewModel. Shows the BUY tab by default.
 */
@Composable
fun PaymentMethodsScreen(
    sellViewModel: PaymentMethodsViewModel,
    buyViewModel: BuyMethodsViewModel,
    onBackClick: () -> Unit,
    onAddSellClick: () -> Unit,
    onAddBuyClick: () -> Unit,
    initialTab: Int = PAYMENT_METHODS_TAB_BUY,
    // Forwarded to the screen's own bottom navigation bar.
    onBottomNavSelect: (HawkNavDestination) -> Unit = {},
) {
    val sellState by sellViewModel.uiState.collectAsState()
    val buyState by buyViewModel.uiState.collectAsState()
    // A single host serves both tabs. showSnackbar waits its turn, so a buy and a sell message
    // arriving together are shown one after the other rather than together.
    val snackbarHostState = remember { SnackbarHostState() }

    // Fetch once on first composition only.
    LaunchedEffect(Unit) {
        // Both lists are fetched whichever tab opens first, so switching tabs shows data that is
        // already loading or loaded.
        sellViewModel.refresh()
        buyViewModel.refresh()
    }

    // Keyed on the message text. showSnackbar suspends until the snackbar is dismissed, and only
    // then does messageShown clear the message. If a new message replaces it first, this effect is
    // cancelled and restarted with the new text.
    LaunchedEffect(sellState.message) {
        sellState.message?.let {
            snackbarHostState.showSnackbar(it)
            sellViewModel.messageShown()
        }
    }
    // Same acknowledge-after-display handshake as the sell message, but against the buy ViewModel.
    LaunchedEffect(buyState.message) {
        buyState.message?.let {
            snackbarHostState.showSnackbar(it)
            buyViewModel.messageShown()
        }
    }

    // Method references are bound to these ViewModel instances. The list composables call refresh,
    // makeDefault and deactivate without holding a ViewModel themselves.
    PaymentMethodsContent(
        initialTab = initialTab,
        sellState = sellState,
        buyState = buyState,
        snackbarHostState = snackbarHostState,
        onBackClick = onBackClick,
        sellActions = MethodListActions(
            onAdd = onAddSellClick,
            onRetry = sellViewModel::refresh,
            onMakeDefault = sellViewModel::makeDefault,
            onDeactivate = sellViewModel::deactivate,
        ),
        buyActions = MethodListActions(
            onAdd = onAddBuyClick,
            onRetry = buyViewModel::refresh,
            onMakeDefault = buyViewModel::makeDefault,
            onDeactivate = buyViewModel::deactivate,
        ),
        onBottomNavSelect = onBottomNavSelect,
    )
}

/**
 * Emits the banner and the Retry button as two siblings with no container of their own, so the
 * caller's layout arranges them. The error text is appended after a fixed explanatory sentence.
 */
@Composable
fun AvailabilityErrorBanner(error: String, onRetry: () -> Unit) {
    AuthErrorBanner(
        "We couldn't confirm which payment methods are available right now. $error",
    )
    TextButton(onClick = onRetry) { Text("Retry") }
}

/** Stateless rendering — this is what's previewed, without needing real
 *  ViewModels. [PaymentMethodsScreen] wires the real ViewModels and callbacks
 *  into this. [initialTab] seeds which tab shows first. */
@Composable
private fun PaymentMethodsContent(
    initialTab: Int,
    sellState: PaymentMethodsUiState,
    buyState: BuyMethodsUiState,
    snackbarHostState: SnackbarHostState,
    onBackClick: () -> Unit,
    sellActions: MethodListActions,
    buyActions: MethodListActions,
    onBottomNavSelect: (HawkNavDestination) -> Unit = {},
) {
    // rememberSaveable keeps the chosen tab across configuration changes. initialTab only seeds
    // the first composition, so a later change to that argument does not switch tabs.
    var selectedTab by rememberSaveable { mutableIntStateOf(initialTab) }
    Scaffold(
        topBar = { HawkBackTopBar(title = "Payment Methods", onBackClick = onBackClick) },
        bottomBar = {
            HawkBottomNavigation(
                currentDestination = HawkNavDestination.WALLET,
                onDestinationSelected = onBottomNavSelect,
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(innerPadding)) {
            TabRow(
                selectedTabIndex = selectedTab,
                containerColor = MaterialTheme.colorScheme.background,
            ) {
                Tab(
                    selected = selectedTab == PAYMENT_METHODS_TAB_BUY,
                    onClick = { selectedTab = PAYMENT_METHODS_TAB_BUY },
                    text = { Text("Buy accounts") },
                )
                Tab(
                    selected = selectedTab == PAYMENT_METHODS_TAB_SELL,
                    onClick = { selectedTab = PAYMENT_METHODS_TAB_SELL },
                    text = { Text("Sell accounts") },
                )
            }
            // Any value other than the BUY index falls to the else branch and shows the sell list.
            if (selectedTab == PAYMENT_METHODS_TAB_BUY) {
                BuyMethodsList(
                    methods = buyState.methods,
                    isLoading = buyState.isLoading,
                    loadError = buyState.loadError,
                    busyMethodId = buyState.busyMethodId,
                    actions = buyActions,
                    availability = MethodAvailabilityView(
                        buyState.availabilityError,
                        unavailableMessage = buyState::unavailableMessage,
                        canMakeDefault = buyState::canMakeDefault,
                    ),
                )
            } else {
                SellMethodsList(
                    methods = sellState.methods,
                    isLoading = sellState.isLoading,
                    loadError = sellState.loadError,
                    busyMethodId = sellState.busyMethodId,
                    actions = sellActions,
                    availability = MethodAvailabilityView(
                        sellState.availabilityError,
                        unavailableMessage = sellState::unavailableMessage,
                        canMakeDefault = sellState::canMakeDefault,
                    ),
                )
            }
        }
    }
}

@Composable
private fun SellMethodsList(
    methods: List<PaymentMethodUiModel>,
    isLoading: Boolean,
    loadError: String?,
    busyMethodId: Long?,
    actions: MethodListActions,
    availability: MethodAvailabilityView = MethodAvailabilityView(),
) {
    // Recomputed only when methods is not equal to the previous list. The default account comes
    // first (true sorts above false when descending), then the rest by newest id. For example, ids
    // 1 (default), 2 and 5 order as 1, 5, 2. The sample sell list (1 default, 2 not) stays 1, 2.
    val orderedMethods = remember(methods) {
        methods.sortedWith(compareByDescending<PaymentMethodUiModel> { it.isDefault }.thenByDescending { it.id })
    }
    // Id of the account awaiting deactivation confirmation, if any.
    var pendingDeactivateId by rememberSaveable { mutableStateOf<Long?>(null) }

    when {
        // Branch order matters. The spinner wins while loading with nothing cached, even if a
        // stale error exists. A reload over an existing list skips the spinner and keeps the list
        // on screen.
        isLoading && methods.isEmpty() -> Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator()
        }
        // The full-screen error appears only when there is nothing to show. With methods present,
        // the same error goes to the banner inside the list instead.
        loadError != null && methods.isEmpty() -> LoadError(message = loadError, onRetry = actions.onRetry)
        // An empty list with loading off and no error counts as "no accounts yet" and offers the
        // add action.
        methods.isEmpty() -> EmptyPaymentMethods(onAddClick = actions.onAdd)
        else -> LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = ScreenHorizontalPadding, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A load error is shown above the list, so already-loaded methods
            // stay visible.
            if (loadError != null) {
                item {
                    AuthErrorBanner(loadError)
                    TextButton(onClick = actions.onRetry) { Text("Retry") }
                }
            } else if (availability.error != null) {
                item { AvailabilityErrorBanner(error = availability.error, onRetry = actions.onRetry) }
            }
            item {
                Text(
                    "Your payouts",
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelLarge,
                )
                Spacer(Modifier.height(2.dp))
            }
            // Row keys are account ids, which keeps each row's identity across re-sorting. Two
            // methods with the same id cannot both be keys in one LazyColumn.
            items(orderedMethods, key = { it.id }) { method ->
                SellMethodRow(
                    account = method,
                    pending = busyMethodId == method.id,
                    availability = availability,
                    onMakeDefault = actions.onMakeDefault,
                    onRemove = { pendingDeactivateId = method.id },
                    caption = sellAccountCaption(method.providerCode),
                )
            }
            // The add action stays reachable at the end of a non-empty list, as well as from the
            // empty state.
            item { AddMethodButton(text = "Add SELL Account", onClick = actions.onAdd) }
        }
    }

    // Placed outside the when, so the dialog stays up even if the list switches to loading or
    // error underneath. rememberSaveable restores it after a configuration change. Confirm sends
    // the deactivation and then clears the id; dismiss only clears it.
    pendingDeactivateId?.let { id ->
        DeactivateDialog(
            title = "Deactivate this SELL account?",
            text = "You won't be able to choose it for new orders. Orders you've already claimed keep paying out to it. You can add it again later.",
            onConfirm = {
                actions.onDeactivate(id)
                pendingDeactivateId = null
            },
            onDismiss = { pendingDeactivateId = null },
        )
    }
}

/**
 * Chooses the caption from the provider's side. A code that PaymentProviderOption.fromCode does
 * not recognise gives a null side, and so a null caption.
 */
fun sellAccountCaption(providerCode: String): String? {
    return when (PaymentProviderOption.fromCode(providerCode)?.side) {
        ProviderSide.PERSONAL -> "Existing SELL account"
        ProviderSide.BUSINESS -> "Business account"
        null -> null
    }
}

@Composable
fun DeactivateDialog(
    title: String,
    text: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Tapping outside the dialog or pressing back goes through onDismissRequest to the same
    // onDismiss as Cancel. Only the confirm button runs onConfirm.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text("Deactivate") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text(title) },
        text = { Text(text) },
    )
}

/**
 * The wording is fixed to SELL accounts, and SellMethodsList is where this screen uses it.
 */
@Composable
private fun EmptyPaymentMethods(
    onAddClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Fills the whole space and centres a fixed-width column of icon, tag, title, explanation and
    // add button.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier
                    .size(88.dp)
                    .background(hawkIndigo.copy(alpha = 0.08f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Outlined.AccountBalanceWallet,
                    contentDescription = null,
                    modifier = Modifier.size(40.dp),
                    tint = hawkIndigo,
                )
            }
            Spacer(Modifier.height(20.dp))
            SellTag()
            Spacer(Modifier.height(12.dp))
            Text(
                text = "No SELL accounts yet",
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = "Add the UPI account where Tallyfield should send your payouts. You need one before you can claim an order.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(28.dp))
            AddMethodButton(text = "Add SELL Account", onClick = onAddClick)
        }
    }
}

/**
 * Full-screen error with the caller's message under a fixed heading. Retry calls the same callback
 * as the in-list banner.
 */
@Composable
fun LoadError(
    message: String,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Same centred layout as the empty state, so switching between the two does not shift content.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "Couldn't load your payment methods",
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = message,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(16.dp))
            Button(
                onClick = onRetry,
                shape = RoundedCornerShape(16.dp),
            ) { Text("Retry") }
        }
    }
}

/**
 * Full-width and 52dp tall, with a leading plus icon. Used both at the end of the list and in the
 * empty state.
 */
@Composable
fun AddMethodButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(52.dp),
        shape = RoundedCornerShape(16.dp),
    ) {
        Icon(Icons.Filled.Add, contentDescription = null, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        Text(text, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
    }
}

// --- Previews ---

private val sampleSellMethods = listOf(
    PaymentMethodUiModel(
        id = 1,
        label = "Personal UPI",
        isActive = true,
        isDefault = true,
        type = "upi",
        accountRef = "***1234",
        providerCode = "NEOBANK",
    ),
    PaymentMethodUiModel(
        id = 2,
        label = "Savings vault",
        isActive = false,
        isDefault = false,
        type = "upi",
        accountRef = "0000",
        providerCode = "GPAY",
    ),
)

/**
 * Covers two account types and marks exactly one as default.
 */
private val sampleBuyMethods = listOf(
    PaymentMethodUiModel(
        id = 3,
        label = "My Google Pay",
        isActive = true,
        isDefault = true,
        type = "upi",
        accountRef = "00****0000",
        providerCode = "GPAY",
    ),
    PaymentMethodUiModel(
        id = 4,
        label = "Bank Savings",
        isActive = true,
        isDefault = false,
        type = "bank_account",
        accountRef = "****0000",
        providerCode = "BANK",
    ),
)

/**
 * Loading is off, so previews of these states go straight to the list branch instead of the
 * spinner.
 */
private val baseSellState = PaymentMethodsUiState(isLoading = false, methods = sampleSellMethods)
private val baseBuyState = BuyMethodsUiState(isLoading = false, methods = sampleBuyMethods)

/**
 * Calls the stateless content directly with no-op actions, so no ViewModel is needed.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun PaymentMethodsBuyPreview() {
    Hawk_WalletTheme {
        PaymentMethodsContent(
            initialTab = PAYMENT_METHODS_TAB_BUY,
            sellState = baseSellState,
            buyState = baseBuyState,
            snackbarHostState = remember { SnackbarHostState() },
            onBackClick = {},
            sellActions = MethodListActions(onAdd = {}, onRetry = {}, onMakeDefault = {}, onDeactivate = {}),
            buyActions = MethodListActions(onAdd = {}, onRetry = {}, onMakeDefault = {}, onDeactivate = {}),
        )
    }
}

/**
 * Same fixtures as the buy preview, but initialTab seeds the SELL tab so the sorted sell list
 * renders.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun PaymentMethodsSellPreview() {
    Hawk_WalletTheme {
        PaymentMethodsContent(
            initialTab = PAYMENT_METHODS_TAB_SELL,
            sellState = baseSellState,
            buyState = baseBuyState,
            snackbarHostState = remember { SnackbarHostState() },
            onBackClick = {},
            sellActions = MethodListActions(onAdd = {}, onRetry = {}, onMakeDefault = {}, onDeactivate = {}),
            buyActions = MethodListActions(onAdd = {}, onRetry = {}, onMakeDefault = {}, onDeactivate = {}),
        )
    }
}

/**
 * An empty sell list with loading off, rendered on the SELL tab.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun PaymentMethodsEmptySellPreview() {
    Hawk_WalletTheme {
        PaymentMethodsContent(
            initialTab = PAYMENT_METHODS_TAB_SELL,
            sellState = PaymentMethodsUiState(isLoading = false, methods = emptyList()),
            buyState = baseBuyState,
            snackbarHostState = remember { SnackbarHostState() },
            onBackClick = {},
            sellActions = MethodListActions(onAdd = {}, onRetry = {}, onMakeDefault = {}, onDeactivate = {}),
            buyActions = MethodListActions(onAdd = {}, onRetry = {}, onMakeDefault = {}, onDeactivate = {}),
        )
    }
}
