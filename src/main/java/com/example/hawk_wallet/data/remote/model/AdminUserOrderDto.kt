package com.example.hawk_wallet.data.remote.model

/** One of a member's recent orders on the admin user detail; amounts and dates are strings. */
data class AdminUserOrderDto(
    val id: Long,
    val reference: String,
    val status: String,
    val order_amount: String,
    val income_amount: String,
    val payout_target: String,
    val claimed_at: String,
)
