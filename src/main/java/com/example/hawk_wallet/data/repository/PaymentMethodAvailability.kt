package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.model.PaymentMethodAvailabilityDto
import com.example.hawk_wallet.ui.model.ProviderAvailability

/** Flow used by the Buy flow. */
const val FLOW_BUY = "BUY"

/** Flow used by the Sell flow. */
const val FLOW_SELL = "SELL"

/** Error code for an unavailable payment method. */
const val PAYMENT_METHOD_UNAVAILABLE = "payment_method_unavailable"

/** Map the backend availability rows for one flow to a [ProviderAvailability]. */
fun List<PaymentMethodAvailabilityDto>.forFlow(flow: String): ProviderAvailability {
    // Matching on flow is exact and case-sensitive, so SELL rows never change the BUY result.
    val rows = filter { it.flow == flow }
    // With duplicate provider codes, associate keeps the last row's message. A null or blank
    // message becomes "Temporarily Unavailable".
    return ProviderAvailability(
        rows.filter { it.is_available }.map { it.provider_code }.toSet(),
        rows
            .filter { !it.is_available }
            .associate { it.provider_code to (it.unavailable_message?.takeIf { m -> m.isNotBlank() }
                ?: "Temporarily Unavailable") },
    )
}
