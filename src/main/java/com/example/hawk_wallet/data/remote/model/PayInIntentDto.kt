/*
 * Carries one pay-in intent: order reference, amount and currency as strings, UPI payee and link,
 * and a token; the fields after the token are nullable and default to null.
 */
package com.example.hawk_wallet.data.remote.model

data class PayInIntentDto(
    val order_reference: String,
    val amount: String,
    val currency: String,
    val payee_vpa: String,
    val payee_name: String,
    val upi_uri: String,
    val intent_token: String,
    val unavailable_buy_providers: List<UnavailableProviderDto>? = null,
    val upi_qr_modules: List<String>? = null,
    val expires_at: String? = null,
    val seconds_remaining: Int? = null,
    val is_expired: Boolean? = null,
)
