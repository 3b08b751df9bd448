/*
 * Bundles one summary with the list of running order rows.
 */
package com.example.hawk_wallet.ui.screens.admin

data class RunningOrdersUi(
    val summary: RunningSummaryUi,
    val orders: List<RunningOrderUi>,
)
