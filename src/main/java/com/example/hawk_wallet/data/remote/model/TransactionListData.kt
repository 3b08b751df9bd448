package com.example.hawk_wallet.data.remote.model

/** The member's whole ledger, newest first. */
data class TransactionListData(
    val transactions: List<HomeTransactionDto>,
)
