/*
 * One page of admin pay-in rows; has_next says another page follows.
 */
package com.example.hawk_wallet.data.remote.model

data class AdminPayInListData(
    val pay_ins: List<AdminPayInRowDto>,
    val page: Int,
    val page_size: Int,
    val total: Int,
    val has_next: Boolean,
)
