package com.example.hawk_wallet.ui.model

/** A saved BUY or SELL account; [accountRef] is its UPI ID or masked account number. */
data class PaymentMethodUiModel(
    val id: Long,
    val providerCode: String,
    val providerName: String = PaymentProviderOption.fromCode(providerCode)?.displayName ?: providerCode,
    val label: String,
    val accountRef: String,
    val type: String?,
    val isActive: Boolean,
    val isDefault: Boolean,
)
