package com.example.hawk_wallet.data.remote.model

/** The count maps are keyed by order and pay-in status names. */
data class AdminUserDetailDto(
    val user: AdminUserDto,
    val orders_total: Int,
    val order_counts: Map<String, Int>,
    val pay_in_counts: Map<String, Int>,
    val recent_orders: List<AdminUserOrderDto>,
)
