/*
 * Carries one unavailable message, which may be null, as its only field.
 */
package com.example.hawk_wallet.data.remote.model

data class SetPaymentMethodAvailabilityRequest(
    val unavailable_message: String?
)
