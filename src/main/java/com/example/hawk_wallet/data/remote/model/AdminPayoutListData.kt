/*
 * One page of admin payout rows; has_next says another page follows.
 */
package com.example.hawk_wallet.data.remote.model

data class AdminPayoutListData(
    val payouts: List<AdminPayoutRowDto>,
    val page: Int,
    val page_size: Int,
    val total: Int,
    val has_next: Boolean,
)
