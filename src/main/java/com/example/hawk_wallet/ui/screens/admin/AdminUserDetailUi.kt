package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.ui.model.OrderStatus
import com.example.hawk_wallet.ui.model.PayInStatus

/** Counts list only the statuses with a non-zero count. */
data class AdminUserDetailUi(
    val user: AdminUserUi,
    val ordersTotal: Int,
    val orderCounts: List<Pair<OrderStatus, Int>>,
    val payInCounts: List<Pair<PayInStatus, Int>>,
    val recentOrders: List<AdminUserOrderUi>,
)

data class AdminUserOrderUi(
    val id: Long,
    val reference: String,
    val status: OrderStatus,
    val orderAmount: String,
    val incomeAmount: String,
    val payoutTarget: String,
    val claimedAt: String,
)

/** How an admin checked that a person owns an account before approving it (sent as its name). */
enum class VerificationMethod(val label: String) { PHONE_CALL("Phone call"), VIDEO_CALL("Video call"), IN_PERSON("In person") }
