/*
 * Pairs an optional summary with an optional list of orders; either may be null.
 */
package com.example.hawk_wallet.data.remote.model

data class RunningOrdersDto(
    val summary: RunningOrdersSummaryDto?,
    val orders: List<RunningOrderDto>?
)
