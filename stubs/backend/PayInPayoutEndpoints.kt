// Backend stand-in (the app's own server can't be had): the admin's pay-in and payout lists (status filter, search,
// pages) and details, each with its order and member, over the orders state in Orders.kt. Reviewing pay-ins and
// acting on payouts are in AdminOrderEndpoints.kt.
package stubs.backend

private val PAY_IN_STATUSES = setOf("UNDER_REVIEW", "CONFIRMED", "SETTLED", "REJECTED")
private val PAYOUT_STATUSES = setOf("PENDING", "PAID", "CANCELLED")

private fun State.orderSummary(orderId: Long): Map<String, Any?> {
    val o = orders.first { it.id == orderId }
    val m = account(o.memberId)
    return mapOf(
        "order_id" to o.id, "order_reference" to o.reference, "order_status" to o.status, "order_amount" to o.orderAmount,
        "payout_target" to target(o.orderAmount, o.incomeRate),
        "member" to mapOf("id" to o.memberId, "name" to m?.name.orEmpty(), "mobile_number_masked" to maskMobile(m?.mobile.orEmpty())),
    )
}

fun State.adminPayInJson(p: PayIn) =
    payInJson(p) + orderSummary(p.orderId) + mapOf("reviewed_by_name" to p.reviewedBy?.let { account(it)?.name })

fun State.adminPayoutJson(p: Payout) = payoutJson(p) + orderSummary(p.orderId) + mapOf(
    "created_by_name" to account(p.createdBy)?.name, "paid_by_name" to p.paidBy?.let { account(it)?.name },
    "has_qr" to (payoutMethodOf(orders.first { it.id == p.orderId }).qrImage != null),
)

/** The query's status, if any; 400 when it is not one of [known]. */
private fun Call.statusFilter(known: Set<String>) =
    query["status"]?.takeIf { it.isNotEmpty() }?.also { if (it !in known) fail(400, "Unknown status.", code = "invalid_filter") }

/** Whether the order's reference, the UTR, or the member's name or mobile holds the query's search text. */
private fun Call.matches(orderId: Long, utr: String): Boolean {
    val search = query["search"]?.trim()?.lowercase().orEmpty()
    val o = state.orders.first { it.id == orderId }
    val m = state.account(o.memberId)
    return listOf(o.reference, utr, m?.name.orEmpty(), m?.mobile.orEmpty()).any { it.lowercase().contains(search) }
}

fun Router.payInPayoutEndpoints() {
    get("api/admin/pay-ins/") {
        admin()
        val status = statusFilter(PAY_IN_STATUSES)
        val payIns = state.payIns.filter { (status == null || it.status == status) && matches(it.orderId, it.utr) }
        page(payIns.sortedByDescending { it.submittedAt }.map { state.adminPayInJson(it) }, "pay_ins")
    }

    get("api/admin/pay-ins/{id}/") {
        admin()
        ok(state.adminPayInJson(state.payIns.firstOrNull { it.id == id() } ?: fail(404, "Pay-in not found.", code = "not_found")))
    }

    get("api/admin/payouts/") {
        admin()
        val status = statusFilter(PAYOUT_STATUSES)
        val payouts = state.payouts.filter { (status == null || it.status == status) && matches(it.orderId, it.utr) }
        page(payouts.sortedByDescending { it.createdAt }.map { state.adminPayoutJson(it) }, "payouts")
    }

    get("api/admin/payouts/{id}/") {
        admin()
        ok(state.adminPayoutJson(state.payouts.firstOrNull { it.id == id() } ?: fail(404, "Payout not found.", code = "not_found")))
    }
}
