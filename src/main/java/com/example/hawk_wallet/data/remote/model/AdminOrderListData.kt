/*
 * One page of admin orders; has_next says another page follows.
 */
package com.example.hawk_wallet.data.remote.model

data class AdminOrderListData(
    val orders: List<AdminOrderDto>,
    val page: Int,
    val page_size: Int,
    val total: Int,
    val has_next: Boolean,
)
