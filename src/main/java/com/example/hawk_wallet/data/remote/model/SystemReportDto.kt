/*
 * Admin-wide counts of members, admins, open support, pending reviews, orders, pay-ins, payouts
 * and disabled payment methods, plus the live announcement text if any and when the report was
 * generated.
 */
package com.example.hawk_wallet.data.remote.model

data class SystemReportDto(
    val total_members: Int,
    val active_members: Int,
    val active_admins: Int,
    val open_support: Int,
    val pending_registrations: Int,
    val pending_recoveries: Int,
    val total_orders: Int,
    val orders_awaiting_action: Int,
    val completed_orders: Int,
    val pending_pay_ins: Int,
    val pending_payouts: Int,
    val disabled_payment_methods: Int,
    val live_announcement: String?,
    val generated_at: String,
)
