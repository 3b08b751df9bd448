// Backend stand-in (the app's own server can't be had): the member home, computed from the member's ledger on each call.
package stubs.backend

import java.math.BigDecimal

private fun money(v: BigDecimal) = v.setScale(2).toPlainString()
private val titles = mapOf("ORDER_PAYMENT" to "Order Payment", "PAYOUT" to "Payout", "COMMISSION" to "Team Commission")

private fun newestFirst(entries: List<LedgerEntry>) = entries.sortedWith(compareByDescending<LedgerEntry> { it.createdAt }.thenByDescending { it.id }).map {
    mapOf("type" to it.type, "reference" to it.reference, "created_at" to it.createdAt, "title" to (titles[it.type] ?: it.type),
        "amount" to money(it.amount), "status" to it.status)
}

fun Router.homeEndpoints() {
    get("api/transactions/") {
        val me = member()
        ok(mapOf("transactions" to newestFirst(state.transactions.filter { it.accountId == me.id })))
    }

    get("api/home/") {
        val me = member()
        val mine = state.transactions.filter { it.accountId == me.id }
        fun total(type: String, status: String) = mine.filter { it.type == type && it.status == status }.sumOf { it.amount.abs() }
        val orders = mine.filter { it.type != "COMMISSION" }.groupBy { it.reference }.values
        // An order earns its payout less its payment: available once the payout succeeded, pending while it waits.
        fun income(payoutStatus: String) = orders.sumOf { o ->
            val paid = o.firstOrNull { it.type == "ORDER_PAYMENT" && it.status == "SUCCESS" }
            val payout = o.firstOrNull { it.type == "PAYOUT" && it.status == payoutStatus }
            if (paid != null && payout != null) payout.amount + paid.amount else BigDecimal.ZERO
        }
        val available = income("SUCCESS") + total("COMMISSION", "SUCCESS")
        val pending = income("PENDING")
        val active = orders.count { o ->
            o.any { it.type == "ORDER_PAYMENT" && it.status in setOf("SUCCESS", "PENDING") } && o.none { it.type == "PAYOUT" && it.status == "SUCCESS" }
        }
        ok(mapOf(
            "user" to mapOf("name" to me.name),
            "balance" to mapOf("available" to money(available), "pending" to money(pending)),
            "summary" to mapOf("total_earnings" to money(available + pending), "active_orders" to active,
                "pending_payouts" to money(total("PAYOUT", "PENDING"))),
            "deposit_withdrawal" to mapOf("deposit" to money(total("ORDER_PAYMENT", "SUCCESS")), "withdrawal" to money(total("PAYOUT", "SUCCESS"))),
            "recent_transactions" to newestFirst(mine).take(5),
            "announcement" to state.announcements.lastOrNull { it.isActive }?.let { mapOf("id" to it.id, "title" to it.title, "message" to it.message, "type" to it.type) },
        ))
    }
}
