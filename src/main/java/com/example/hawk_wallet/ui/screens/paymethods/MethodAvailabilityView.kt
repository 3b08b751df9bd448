package com.example.hawk_wallet.ui.screens.paymethods

import com.example.hawk_wallet.ui.model.PaymentMethodUiModel

/**
 * How the screen currently understands which providers the server has configured: whether the
 * provider list could be fetched and, if so, what it said about a given method.
 */
data class MethodAvailabilityView(
    /** Non-null when the provider list could not be fetched. */
    val error: String? = null,
    /** Why this method can't be a new default, or null if it can. */
    val unavailableMessage: (PaymentMethodUiModel) -> String? = { null },
    /** Whether "Make default" may be offered for this method. */
    val canMakeDefault: (PaymentMethodUiModel) -> Boolean = { true },
)
