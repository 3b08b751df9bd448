/*
 * Carries one running order's display values, with amounts, units and dates already formatted as
 * text.
 */
package com.example.hawk_wallet.ui.screens.admin

/**
 * Only progressPercent and endsAt may be null.
 */
data class RunningOrderUi(
    val id: Long,
    val title: String,
    val statusLabel: String,
    val isFullyReserved: Boolean,
    val orderAmount: String,
    val incomeRate: String,
    val totalUnits: String,
    val purchasedUnits: String,
    val reservedUnits: String,
    val remainingUnits: String,
    val progressPercent: Int?,
    val purchasedAmount: String,
    val createdBy: String,
    val createdAt: String,
    val endsAt: String?,
)
