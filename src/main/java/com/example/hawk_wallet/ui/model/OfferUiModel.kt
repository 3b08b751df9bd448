/*
 * Holds one offer's amounts as backend strings, with an optional validity end.
 */
package com.example.hawk_wallet.ui.model

data class OfferUiModel(
    val id: Long,
    val orderAmount: String,
    val incomeRate: String,
    val incomeAmount: String,
    val payoutTarget: String,
    val validTo: String?,
)
