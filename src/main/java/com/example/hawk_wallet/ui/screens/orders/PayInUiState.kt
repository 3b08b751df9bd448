package com.example.hawk_wallet.ui.screens.orders

import com.example.hawk_wallet.ui.model.OrderUiModel
import com.example.hawk_wallet.ui.model.PayInIntentUiModel
import com.example.hawk_wallet.ui.model.PaymentMethodUiModel

data class PayInUiState(
    // Loaded order and its pay-in intent.
    val order: OrderUiModel? = null,
    val intent: PayInIntentUiModel? = null,
    val isLoading: Boolean = false,
    val loadError: String? = null,
    // Buy-capable payment methods.
    val buyMethods: List<PaymentMethodUiModel> = emptyList(),
    // True once the buy methods have loaded, even if the result is empty.
    val buyMethodsLoaded: Boolean = false,
    val buyMethodsError: String? = null,
    val selectedBuyMethodId: Long? = null,
    val buyMethodError: String? = null,
    val notPayableMessage: String? = null,
    val utr: String = "",
    val utrError: String? = null,
    val submitError: String? = null,
    val isSubmitting: Boolean = false,
    val submitted: Boolean = false,
    val message: String? = null,
    // UPI deep-link launch preparation and the launch waiting to be performed.
    val isPreparingPayment: Boolean = false,
    val pendingUpiLaunch: UpiLaunchRequest? = null,
    // Effective payment deadline, on the elapsed-time clock.
    val paymentDeadlineElapsedMs: Long? = null,
    val paymentWindowElapsed: Boolean = false,
    val expiredBeforePayment: Boolean = false,
) {
    /**
     * Either signal alone closes the window.
     */
    val isPaymentWindowClosed: Boolean
        get() = intent?.isExpired == true || paymentWindowElapsed

    /** Seconds left until the deadline, rounded up and never negative; null when no deadline is known. */
    fun remainingSeconds(nowElapsedMs: Long): Long? {
        // A backend expiry wins over the local deadline and reports zero even when that deadline
        // is still ahead or unknown.
        if (intent?.isExpired == true) return 0L
        val deadline = paymentDeadlineElapsedMs ?: return null
        // nowElapsedMs must come from the same elapsed-time clock as the deadline for this
        // difference to hold.
        val remainingMs = deadline - nowElapsedMs
        // Adding 999 before dividing rounds partial seconds up: 1 ms left shows 1, 1001 ms shows
        // 2. Division truncates toward zero, so past-due values such as -1001 give -1 and are
        // clamped to 0.
        return ((remainingMs + 999) / 1_000).coerceAtLeast(0L)
    }

    /**
     * Whether the intent's `unavailableBuyProviders` (absent = unknown) has loaded.
     * Until it has, payment cannot start.
     */
    val buyAvailabilityKnown: Boolean get() = intent?.unavailableBuyProviders != null

    /** The reason this method's provider is unavailable, or null when the backend did not flag it. */
    fun buyUnavailableMessage(method: PaymentMethodUiModel): String? =
        intent?.unavailableBuyProviders?.get(method.providerCode)

    /** The method currently selected. */
    val selectedBuyMethod: PaymentMethodUiModel?
        get() = buyMethods.firstOrNull { it.id == selectedBuyMethodId }

    /** Payment can start only while the window is open, with a selection whose provider is known to be available. */
    val canStartPayment: Boolean
        get() = !isPaymentWindowClosed &&
            buyAvailabilityKnown &&
            selectedBuyMethod?.let { buyUnavailableMessage(it) == null } == true
}
