/*
 * Wraps the list of payment methods, each an AdminPaymentMethodDto.
 */
package com.example.hawk_wallet.data.remote.model

data class AdminPaymentMethodListData(
    val methods: List<AdminPaymentMethodDto>,
)
