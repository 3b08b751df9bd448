/*
 * Holds the display state of one pay-in request, including its payment URI, token and countdown.
 */
package com.example.hawk_wallet.ui.model

/**
 * Only isExpired is non-nullable among the defaulted fields, so callers must handle null for the
 * other three.
 */
data class PayInIntentUiModel(
    val orderReference: String,
    val amount: String,
    val payeeVpa: String,
    val payeeName: String,
    val upiUri: String,
    val intentToken: String,
    val unavailableBuyProviders: Map<String, String>? = emptyMap(),
    val qrModules: List<String>? = null,
    val secondsRemaining: Int? = null,
    val isExpired: Boolean = false,
)
