/*
 * Describes one payment method's status and messages; updated_by nests an
 * AdminPaymentMethodActorDto and, like updated_at and unavailable_message, may be null.
 */
package com.example.hawk_wallet.data.remote.model

data class AdminPaymentMethodDto(
    val provider_code: String,
    val provider_name: String,
    val flow: String,
    val is_enabled: Boolean,
    val unavailable_message: String?,
    val custom_message: String,
    val is_legacy: Boolean,
    val updated_at: String?,
    val updated_by: AdminPaymentMethodActorDto?,
)
