/*
 * Holds combined figures for running orders as display text.
 */
package com.example.hawk_wallet.ui.screens.admin

/**
 * totalUnits, remainingUnits and unlimitedNote may be null.
 */
data class RunningSummaryUi(
    val runningOrders: String,
    val totalUnits: String?,
    val purchasedUnits: String,
    val reservedUnits: String,
    val remainingUnits: String?,
    val purchasedAmount: String,
    val unlimitedNote: String?,
)
