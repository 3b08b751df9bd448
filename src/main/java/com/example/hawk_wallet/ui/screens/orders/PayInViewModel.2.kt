package com.example.hawk_wallet.ui.screens.orders

import com.example.hawk_wallet.data.remote.model.BuyMethodListItemDto
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.ui.model.PayInIntentUiModel
import com.example.hawk_wallet.ui.model.PaymentMethodUiModel
import com.example.hawk_wallet.ui.model.PaymentProviderOption
import com.example.hawk_wallet.ui.screens.paymethods.toUi

private const val CHOOSE_PAY_FROM = "Choose the UPI account you will pay from."

private const val AVAILABILITY_UNKNOWN =
    "We couldn't confirm which UPI accounts are available right now. Please retry."

private const val PAYMENT_WINDOW_EXPIRED = "payment_window_expired"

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
 * An error keeps the previously loaded methods and sets only the message; the selection is still
 * re-checked against them.
 */
internal fun PayInUiState.withBuyMethods(result: ApiResult<List<BuyMethodListItemDto>>): PayInUiState =
    when (result) {
        is ApiResult.Success -> copy(
            buyMethods = result.data.map { it.toUi() }.filter { it.isActive },
            buyMethodsLoaded = true,
            loadError = null,
        )
            .withUsableSelection()

        is ApiResult.Error -> copy(
            loadError = result.userMessage(),
        ).withUsableSelection()
    }

/**
 * The deadline is on the elapsed clock: 90 seconds remaining at 5,000 ms gives 95,000 ms. No
 * seconds remaining means no deadline.
 */
internal fun PayInUiState.withIntent(intent: PayInIntentUiModel, nowElapsedMs: Long): PayInUiState =
    copy(
        intent = intent,
        intentDeadlineElapsedMs = intent.secondsRemaining?.let { nowElapsedMs + (it * 1000L) },
    )

internal fun PayInUiState.withLaunchFor(method: PaymentMethodUiModel): PayInUiState {
    if (intent == null) return this
    val option = PaymentProviderOption.fromCode(method.providerCode)
    // A provider code with no known option, or an option without a package, yields a message
    // rather than a launch request.
    if (option?.androidPackage == null) {
        return copy(
            message = "${method.providerName} can't be opened directly. Scan the QR code or copy " +
                "the UPI ID to pay.",
        )
    }
    return copy(
        launchRequest = UpiLaunchRequest(
            packageName = option.androidPackage,
            appName = method.providerName,
        ),
    )
}

/**
 * Keeps the current choice only while it is still usable, then falls back to the usable default,
 * then to the sole usable method. With two usable methods, neither default, and no prior choice,
 * the result is null, so the payer must pick.
 */
internal fun PayInUiState.withUsableSelection(): PayInUiState {
    val usable = buyMethods.filter { buyUnavailableMessage(it) == null }
    val keep = selectedBuyMethodId?.takeIf { id -> usable.any { it.id == id } }
    val chosen = keep
        ?: usable.firstOrNull { it.isDefault }?.id
        ?: usable.singleOrNull()?.id
    return copy(selectedBuyMethodId = chosen)
}
