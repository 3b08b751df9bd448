/*
 * One page of the member's orders, with has-next flag and total count.
 */
package com.example.hawk_wallet.data.remote.model

data class OrderListData(val orders: List<OrderDto>, val page: Int, val has_next: Boolean, val total: Int)
