/*
 * Marks one provider's flow as available or not, with an optional message.
 */
package com.example.hawk_wallet.data.remote.model

data class PaymentMethodAvailabilityDto(
    val provider_code: String,
    val provider_name: String,
    val flow: String,
    val is_available: Boolean,
    val unavailable_message: String?,
    val is_legacy: Boolean,
)
