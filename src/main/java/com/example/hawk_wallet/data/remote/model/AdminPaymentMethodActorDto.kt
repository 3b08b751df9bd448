/*
 * Identifies an actor by id and name, as used by payment-method updated_by.
 */
package com.example.hawk_wallet.data.remote.model

data class AdminPaymentMethodActorDto(
    val id: Long,
    val name: String,
)
