package com.example.hawk_wallet.data.remote.model

/** Totals for the requested range (orders claimed, completed; pay-ins confirmed, payouts paid; income of completed orders); amounts stay strings. */
data class AdminReportDto(
    val range: String,
    val start_date: String,
    val end_date: String,
    val new_members: Int,
    val orders: Int,
    val completed_orders: Int,
    val pay_in_amount: String,
    val payout_amount: String,
    val income_amount: String,
)
