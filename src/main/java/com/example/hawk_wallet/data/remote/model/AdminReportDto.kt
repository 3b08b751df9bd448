package com.example.hawk_wallet.data.remote.model

/** Totals for the requested range; amounts stay strings. */
data class AdminReportDto(
    val range: String,
    val start_date: String,
    val end_date: String,
    val new_members: Int,
    val orders: Int,
    val pay_in_amount: String,
    val payout_amount: String,
    val commission_amount: String,
)
