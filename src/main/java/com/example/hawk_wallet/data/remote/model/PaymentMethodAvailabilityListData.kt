/*
 * Wraps the payment method availability entries in a single object.
 */
package com.example.hawk_wallet.data.remote.model

data class PaymentMethodAvailabilityListData(
    val methods: List<PaymentMethodAvailabilityDto>
)
