/*
 * Drives the pay-in screen for one order through a single PayInUiState held in _uiState and
 * changed only through update. load fetches the order, the pay-in intent and the buy methods
 * concurrently, then merges all three into one state. startPayment re-fetches the intent before it
 * asks the UI to open a UPI app through pendingUpiLaunch, which the UI clears with
 * upiLaunchHandled. submit validates the UTR and the chosen method, then posts them with an
 * idempotency key and the intent token. Server error codes are routed to field errors or
 * not-payable messages, and some of them trigger a reload.
 */
package com.example.hawk_wallet.ui.screens.orders

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.remote.model.BuyMethodListItemDto
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.BuyMethodRepository
import com.example.hawk_wallet.data.repository.OrderRepository
import com.example.hawk_wallet.ui.model.PayInIntentUiModel
import com.example.hawk_wallet.ui.model.PaymentMethodUiModel
import com.example.hawk_wallet.ui.model.PaymentProviderOption
import com.example.hawk_wallet.ui.screens.paymethods.toUi
import java.util.UUID
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The key generator and the clock are passed in as lambdas, so both can be replaced without
 * Android or UUID.
 */
class PayInViewModel(
    private val repository: OrderRepository,
    private val buyMethodRepository: BuyMethodRepository,
    private val orderId: Long,
    private val newIdempotencyKey: () -> String = { UUID.randomUUID().toString() },
    private val elapsedRealtimeMs: () -> Long = { SystemClock.elapsedRealtime() }
) : ViewModel() {
    private val _uiState = MutableStateFlow(PayInUiState())
    val uiState: StateFlow<PayInUiState> = _uiState
    // The same key is sent again on every retry after a failed submit, and it is replaced only
    // after a success.
    private var idempotencyKey = newIdempotencyKey()

    fun load() {
        // isLoading is set before the coroutine starts, so a second call made while a load is in
        // flight returns here.
        if (_uiState.value.isLoading) return
        _uiState.update { it.copy(isLoading = true, loadError = null, notPayableMessage = null) }
        viewModelScope.launch {
            // Order, pay-in intent and buy methods are fetched in parallel.
            val orderRequest = async { repository.order(orderId) }
            val intentRequest = async { repository.payInIntent(orderId) }
            val buyMethodsRequest = async { buyMethodRepository.list() }

            // The results are awaited in order, but all three must finish before the single
            // update, so the UI sees one merged state and not partial steps.
            val orderResult = orderRequest.await()
            val intentResult = intentRequest.await()
            val buyMethodsResult = buyMethodsRequest.await()
            _uiState.update { current ->
                val loaded = current.copy(isLoading = false)
                // An order failure only records loadError, and the intent and the buy methods are
                // still applied on top of it.
                val withOrder = when (orderResult) {
                    is ApiResult.Success -> loaded.copy(order = orderResult.data.toUi())
                    is ApiResult.Error -> loaded.copy(loadError = orderResult.userMessage())
                }
                val withIntent = when (intentResult) {
                    is ApiResult.Success -> withOrder.withIntent(intentResult.data.toUi(), elapsedRealtimeMs())
                    is ApiResult.Error -> if (intentResult.code in NOT_PAYABLE_CODES) {
                        withOrder.copy(intent = null, notPayableMessage = intentResult.message, expiredBeforePayment = intentResult.code == PAYMENT_WINDOW_EXPIRED)
                    } else withOrder.copy(intent = null, loadError = withOrder.loadError ?: intentResult.userMessage())
                }
                // The buy methods are applied last, and withBuyMethods also reconciles
                // selectedBuyMethodId.
                withIntent.withBuyMethods(buyMethodsResult)
            }
        }
    }

    fun onUtrChange(value: String) {
        // Non-digits are dropped and the rest is cut to 12; for example "1234-5678 90123" becomes
        // "123456789012".
        val utr = value.filter { it in '0'..'9' }.take(UTR_LENGTH)
        _uiState.update { it.copy(utr = utr, utrError = null, submitError = null) }
    }

    // Reloads only the buy-method list, without touching isLoading; the selection is then
    // reconciled by withBuyMethods.
    fun refreshBuyMethods() {
        viewModelScope.launch {
            val result = buyMethodRepository.list()
            _uiState.update { it.withBuyMethods(result) }
        }
    }

    fun selectBuyMethod(id: Long) {
        _uiState.update { current ->
            val method = current.buyMethods.firstOrNull { it.id == id }
            // An unknown id or an unavailable method returns the same state, so the selection does
            // not change.
            if (method == null || current.buyUnavailableMessage(method) != null) return@update current
            current.copy(selectedBuyMethodId = id, buyMethodError = null, submitError = null)
        }
    }

    fun startPayment() {
        val current = _uiState.value
        // Returns early while a prepare or a submit is running, or before any intent is loaded.
        if (current.isPreparingPayment || current.isSubmitting || current.intent == null) return
        if (current.isPaymentWindowClosed) return
        if (current.selectedBuyMethod == null) {
            _uiState.update { it.copy(buyMethodError = CHOOSE_PAY_FROM) }
            return
        }
        _uiState.update { it.copy(isPreparingPayment = true, buyMethodError = null) }
        viewModelScope.launch {
            // A fresh intent is fetched before each launch, so the deadline and the token match
            // what the server holds right now.
            when (val result = repository.payInIntent(orderId)) {
                is ApiResult.Success -> _uiState.update { state ->
                    var latest = state.copy(isPreparingPayment = false).withIntent(result.data.toUi(), elapsedRealtimeMs())
                    val latestMethod = latest.selectedBuyMethod
                    // If the refreshed window is already closed, neither a launch nor an error is
                    // set.
                    if (!latest.isPaymentWindowClosed) {
                        latest = when {
                            !latest.buyAvailabilityKnown -> latest.copy(
                                buyMethodError = AVAILABILITY_UNKNOWN
                            )
                            latestMethod == null -> latest.copy(buyMethodError = CHOOSE_PAY_FROM)
                            // The error names the provider, and withUsableSelection may move the
                            // selection to another usable method or clear it.
                            latest.buyUnavailableMessage(latestMethod) != null -> latest.copy(
                                buyMethodError = "${latestMethod.providerName} is temporarily unavailable. Please choose another UPI account."
                            ).withUsableSelection()
                            else -> latest.withLaunchFor(latestMethod)
                        }
                    }
                    latest
                }
                is ApiResult.Error -> _uiState.update {
                    if (result.code in NOT_PAYABLE_CODES) {
                        it.copy(
                            isPreparingPayment = false,
                            notPayableMessage = result.message,
                            expiredBeforePayment = result.code == PAYMENT_WINDOW_EXPIRED
                        )
                    } else {
                        it.copy(
                            isPreparingPayment = false,
                            buyMethodError = result.userMessage()
                        )
                    }
                }
            }
        }
    }

    // Runs once: pendingUpiLaunch is cleared so no UPI app opens after expiry, then load asks the
    // server for the current payable status.
    fun onPaymentWindowElapsed() {
        if (_uiState.value.paymentWindowElapsed) return
        _uiState.update { it.copy(paymentWindowElapsed = true, pendingUpiLaunch = null) }
        load()
    }

    // The UI calls this after acting on pendingUpiLaunch, so the same launch is not repeated.
    fun upiLaunchHandled() {
        _uiState.update { it.copy(pendingUpiLaunch = null) }
    }

    fun onUpiAppUnavailable(appName: String) {
        _uiState.update {
            it.copy(
                message = "$appName isn't installed or can't be opened. Install it, choose another UPI account, or scan the QR code."
            )
        }
    }

    fun submit() {
        val state = _uiState.value
        if (state.isSubmitting || state.submitted) return
        val intent = state.intent ?: return
        // The length check is enough, because onUtrChange already keeps only digits.
        val utrError = if (state.utr.length != UTR_LENGTH) "Enter the 12-digit UTR from your UPI app." else null
        val methodId = state.selectedBuyMethodId
        val selectedMethod = state.selectedBuyMethod
        val buyMethodError = when {
            methodId == null -> "Choose the UPI account you paid from."
            // A methodId that is not in buyMethods gives a null selectedMethod, so no method error
            // is raised here, and the id is still sent.
            selectedMethod != null && state.buyUnavailableMessage(selectedMethod) != null -> "This payment method is temporarily unavailable. Please select another method."
            else -> null
        }
        // Both field errors are written together, so the user sees every problem in one pass;
        // checking methodId for null also lets it be passed below as non-null.
        if (utrError != null || buyMethodError != null || methodId == null) {
            _uiState.update { it.copy(utrError = utrError, buyMethodError = buyMethodError) }
            return
        }
        _uiState.update { it.copy(isSubmitting = true, utrError = null, buyMethodError = null, submitError = null) }
        viewModelScope.launch {
            // The UTR and the intent come from the state read at the start of submit, not from any
            // later edit.
            when (val result = repository.submitPayIn(orderId, state.utr, idempotencyKey, intent.intentToken, methodId)) {
                is ApiResult.Success -> {
                    // Only a success replaces the key; after a failure the retry reuses the old
                    // key.
                    idempotencyKey = newIdempotencyKey()
                    _uiState.update { it.copy(isSubmitting = false, submitted = true) }
                }
                is ApiResult.Error -> handleSubmitError(result)
            }
        }
    }
    fun onUpiIdCopied() {
        _uiState.update { it.copy(message = "UPI ID copied") }
    }


    // The UI calls this once it has shown message, so the message is not shown twice.
    fun messageShown() {
        _uiState.update { it.copy(message = null) }
    }
    // Checks run in order: HTTP 401 first, then a server field error for "utr", then the known
    // code sets, and any other error goes to submitError.
    private fun handleSubmitError(error: ApiResult.Error) {
        val code = error.code
        val utrFieldError = error.fieldErrors["utr"]?.firstOrNull()
        _uiState.update {
            when {
                error.statusCode == HTTP_UNAUTHORIZED -> it.copy(isSubmitting = false, submitError = SESSION_EXPIRED)
                utrFieldError != null -> it.copy(isSubmitting = false, utrError = utrFieldError)
                code in UTR_CODES -> it.copy(isSubmitting = false, utrError = error.message)
                code in BUY_METHOD_CODES -> it.copy(isSubmitting = false, buyMethodError = error.message)
                code == "order_not_payable" -> it.copy(isSubmitting = false, notPayableMessage = error.message)
                code == "idempotency_key_conflict" -> it.copy(isSubmitting = false, notPayableMessage = "A payment for this order was already submitted. Check the order status.")
                else -> it.copy(isSubmitting = false, submitError = error.message)
            }
        }
        // The follow-ups run after the state update: intent and payment-method errors reload
        // everything, while buy_method_unavailable refreshes only the method list.
        if (code == "invalid_pay_in_intent") load()
        if (code == "buy_method_unavailable") refreshBuyMethods()
        if (code == "payment_method_unavailable") load()
    }
}

private const val CHOOSE_PAY_FROM = "Choose the UPI account you will pay from."

private const val AVAILABILITY_UNKNOWN =
    "We couldn't confirm which UPI accounts are available right now. Please retry."

/**
 * Also a member of NOT_PAYABLE_CODES, and it is the only code that sets expiredBeforePayment.
 */
private const val PAYMENT_WINDOW_EXPIRED = "payment_window_expired"

/**
 * Used both to cut the input in onUtrChange and to check its length in submit.
 */
private const val UTR_LENGTH = 12

/** Error codes that relate to the submitted UTR. */
internal val UTR_CODES = setOf("invalid_utr", "utr_already_submitted")

/** Error codes that relate to the chosen buy method. */
internal val BUY_METHOD_CODES = setOf(
    "buy_method_required",
    "buy_method_unavailable",
    "payment_method_unavailable",
)

/** Error codes meaning the order can no longer be paid. */
internal val NOT_PAYABLE_CODES = setOf("order_not_payable", PAYMENT_WINDOW_EXPIRED)

/**
 * On success only active methods are kept and the list is marked as loaded; on error the previous
 * list stays alongside buyMethodsError, and in both cases the selection is reconciled.
 */
internal fun PayInUiState.withBuyMethods(result: ApiResult<List<BuyMethodListItemDto>>): PayInUiState =
    when (result) {
        is ApiResult.Success -> copy(
            buyMethods = result.data.map { it.toUi() }.filter { it.isActive },
            buyMethodsLoaded = true,
            buyMethodsError = null,
        )
            .withUsableSelection()

        is ApiResult.Error -> copy(
            buyMethodsError = result.userMessage(),
        ).withUsableSelection()
    }

/**
 * The deadline is in elapsed-realtime ms; for example, secondsRemaining 90 at now 5000 gives
 * 95000, and a null secondsRemaining gives a null deadline.
 */
internal fun PayInUiState.withIntent(intent: PayInIntentUiModel, nowElapsedMs: Long): PayInUiState =
    copy(
        intent = intent,
        paymentDeadlineElapsedMs = intent.secondsRemaining?.let { nowElapsedMs + (it * 1000L) },
    )

/**
 * Returns the state unchanged when there is no intent, and shows a message instead of a launch
 * when the provider has no Android package.
 */
internal fun PayInUiState.withLaunchFor(method: PaymentMethodUiModel): PayInUiState {
    if (intent == null) return this
    val option = PaymentProviderOption.fromCode(method.providerCode)
    if (option?.androidPackage == null) {
        return copy(
            message = "${method.providerName} can't be opened directly. Scan the QR code or copy " +
                "the UPI ID to pay.",
        )
    }
    return copy(
        pendingUpiLaunch = UpiLaunchRequest(
            packageName = option.androidPackage,
            appName = method.providerName,
        ),
    )
}

/**
 * Keeps the current selection if it is still usable, otherwise picks the default, otherwise the
 * only usable method. For example, with [A default, B] and a dropped C selected, A is chosen; with
 * two non-default methods and nothing kept, the selection is null.
 */
internal fun PayInUiState.withUsableSelection(): PayInUiState {
    val usable = buyMethods.filter { buyUnavailableMessage(it) == null }
    val keep = selectedBuyMethodId?.takeIf { id -> usable.any { it.id == id } }
    val chosen = keep
        ?: usable.firstOrNull { it.isDefault }?.id
        ?: usable.singleOrNull()?.id
    return copy(selectedBuyMethodId = chosen)
}
