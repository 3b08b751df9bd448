package com.example.hawk_wallet.ui.model

enum class TransactionType { ORDER_PAYMENT, PAYOUT, OTHER }

enum class TransactionStatus { SUCCESS, PENDING, CANCELLED, REJECTED, FAILED }

/** One row of the transaction list; amount and dateTime are already formatted. */
data class TransactionUi(
    val id: String,
    val type: TransactionType,
    val title: String,
    val dateTime: String,
    val amount: String,
    val isCredit: Boolean,
    val status: TransactionStatus,
    val reference: String? = null,
)
