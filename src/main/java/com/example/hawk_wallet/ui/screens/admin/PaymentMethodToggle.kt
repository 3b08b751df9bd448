package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.remote.model.AdminPaymentMethodDto

/** A requested enable/disable of a payment method, with its message. */
data class PaymentMethodToggle(
    val method: AdminPaymentMethodDto,
    val enable: Boolean,
    val message: String = method.custom_message,
)
