/*
 * Holds the admin payment-methods screen state: methods stays null until loaded, and the toggle
 * fields track one pending toggle submission.
 */
package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.remote.model.AdminPaymentMethodDto

data class AdminPaymentMethodsUiState(
    val methods: List<AdminPaymentMethodDto>? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
    val toggle: PaymentMethodToggle? = null,
    val isSubmitting: Boolean = false,
    val toggleError: String? = null,
    val message: String? = null,
)
