package com.example.hawk_wallet.data.remote.model

/** type is "ORDER_PAYMENT", "PAYOUT" or another kind; amount is signed (negative = money out). */
data class HomeTransactionDto(
    val type: String,
    val reference: String?,
    val created_at: String,
    val title: String,
    val amount: String,
    val status: String,
)
