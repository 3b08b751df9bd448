// Backend stand-in (the app's own server can't be had): offers, orders, pay-ins and payouts — one state machine,
// shared by the member and admin endpoints, with the JSON both sides read.
// An offer has capacity (total_units, or unlimited). A member claims one unit into an order (PAYMENT_REQUIRED), pays
// and submits the UTR as a pay-in (PAYMENT_UNDER_REVIEW). An admin confirms it (ACTIVE) or rejects it (back to
// PAYMENT_REQUIRED, a new UTR may follow), then pays the payout target out in payouts to the order's SELL payout method
// (PAYOUT_IN_PROGRESS while any is pending or paid); when paid payouts reach the target the order is COMPLETED and its
// pay-in SETTLED. Reserved units: orders awaiting payment or review; purchased units: orders paid in.
// An order keeps the member's SELL account chosen at claim (payoutMethodId, with its QR), a pay-in the BUY account paid
// from (buyMethodId): both are the wallet's SavedMethods (PaymentMethodEndpoints.kt).
package stubs.backend

import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Instant

class Offer(
    var id: Long = 0, var orderAmount: String = "", var incomeRate: String = "", var isUnlimited: Boolean = false,
    var totalUnits: Int? = null, var validTo: String? = null, var createdBy: Long? = null, var createdAt: String = "", var isActive: Boolean = true,
)

class Order(
    var id: Long = 0, var offerId: Long = 0, var memberId: Long = 0, var type: String = "AUTO", var status: String = "PAYMENT_REQUIRED",
    var orderAmount: String = "", var incomeRate: String = "", var payoutMethodId: Long = 0, var claimedAt: String = "",
    var expiresAt: String? = null, var activatedAt: String? = null, var completedAt: String? = null,
)

class PayIn(
    var id: Long = 0, var orderId: Long = 0, var amount: String = "", var utr: String = "", var status: String = "UNDER_REVIEW",
    var buyMethodId: Long? = null, var payeeVpa: String = "", var submittedAt: String = "", var reviewedAt: String? = null,
    var reviewedBy: Long? = null, var rejectionReason: String = "",
)

class Payout(
    var id: Long = 0, var orderId: Long = 0, var amount: String = "", var status: String = "PENDING", var utr: String = "",
    var createdBy: Long = 0, var paidBy: Long? = null, var createdAt: String = "", var paidAt: String? = null, var cancellationReason: String = "",
)

val RESERVING = setOf("PAYMENT_REQUIRED", "PAYMENT_UNDER_REVIEW")
val PURCHASED = setOf("ACTIVE", "PAYOUT_IN_PROGRESS", "COMPLETED")
/** Orders an admin must act on: a pay-in to review, or a payout to create or mark paid. */
val AWAITING_ADMIN = setOf("PAYMENT_UNDER_REVIEW", "ACTIVE", "PAYOUT_IN_PROGRESS")

fun amountText(v: BigDecimal): String = v.setScale(2, RoundingMode.HALF_UP).toPlainString()
fun income(amount: String, rate: String): String = amountText(amount.toBigDecimal() * rate.toBigDecimal() / BigDecimal(100))
fun target(amount: String, rate: String): String = amountText(amount.toBigDecimal() + income(amount, rate).toBigDecimal())

val Order.reference get() = "HW-%06d".format(id)
fun State.payInsOf(o: Order) = payIns.filter { it.orderId == o.id }
fun State.latestPayIn(o: Order) = payInsOf(o).maxByOrNull { it.id }
fun State.payoutTotal(o: Order, vararg statuses: String) =
    payouts.filter { it.orderId == o.id && it.status in statuses }.fold(BigDecimal.ZERO) { s, p -> s + p.amount.toBigDecimal() }
fun State.remainingToCommit(o: Order): BigDecimal = target(o.orderAmount, o.incomeRate).toBigDecimal() - payoutTotal(o, "PENDING", "PAID")

/** After a payout changes: paid in full → COMPLETED (pay-in SETTLED); any pending or paid → PAYOUT_IN_PROGRESS; else ACTIVE. */
fun State.settle(o: Order) {
    o.status = when {
        payoutTotal(o, "PAID") >= target(o.orderAmount, o.incomeRate).toBigDecimal() -> "COMPLETED"
        payoutTotal(o, "PENDING", "PAID").signum() > 0 -> "PAYOUT_IN_PROGRESS"
        else -> "ACTIVE"
    }
    if (o.status == "COMPLETED") {
        o.completedAt = now()
        latestPayIn(o)?.status = "SETTLED"
    }
    syncLedger(o)
}

/** A claimed order with no pay-in by its expires_at expires, freeing its unit (checked on the member's calls). */
fun State.expireOverdue() = orders.filter { o ->
    o.status == "PAYMENT_REQUIRED" && payInsOf(o).isEmpty() && o.expiresAt?.let { Instant.parse(it) <= Instant.now() } == true
}.forEach { it.status = "EXPIRED" }

/** The member's ledger (HomeEndpoints.kt) follows the order, by its reference: the payment PENDING under review,
 *  REJECTED after a rejection, SUCCESS once confirmed; then the payout target PENDING until COMPLETED (SUCCESS), and
 *  each upline's commission on the confirmed payment (rule in TeamEndpoints.kt). */
fun State.syncLedger(o: Order) {
    val payIn = latestPayIn(o) ?: return
    fun entry(type: String, accountId: Long, amount: BigDecimal, status: String) {
        transactions.firstOrNull { it.accountId == accountId && it.type == type && it.reference == o.reference }?.let { it.status = status }
            ?: run { transactions += LedgerEntry(nextId(), accountId, type, o.reference, amount, status, now()) }
    }
    val paid = o.status in PURCHASED
    entry("ORDER_PAYMENT", o.memberId, -o.orderAmount.toBigDecimal(), if (paid) "SUCCESS" else if (payIn.status == "REJECTED") "REJECTED" else "PENDING")
    if (!paid) return
    entry("PAYOUT", o.memberId, target(o.orderAmount, o.incomeRate).toBigDecimal(), if (o.status == "COMPLETED") "SUCCESS" else "PENDING")
    uplines(o.memberId).forEachIndexed { i, up -> commission(o.orderAmount.toBigDecimal(), i + 1)?.let { entry("COMMISSION", up, it, "SUCCESS") } }
}

class Capacity(val purchased: Int, val reserved: Int, val remaining: Int?)
fun State.capacity(f: Offer): Capacity {
    val mine = orders.filter { it.offerId == f.id }
    val purchased = mine.count { it.status in PURCHASED }
    val reserved = mine.count { it.status in RESERVING }
    return Capacity(purchased, reserved, f.totalUnits?.takeUnless { f.isUnlimited }?.let { (it - purchased - reserved).coerceAtLeast(0) })
}
/** Live: active, not past valid_to, and not sold out (a fully reserved offer still runs). */
fun State.isRunning(f: Offer) = f.isActive && (f.validTo == null || Instant.parse(f.validTo) > Instant.now()) &&
    (f.isUnlimited || capacity(f).purchased < (f.totalUnits ?: 0))

/** Repeats the first successful reply for the caller's Idempotency-Key on this [action]; failures are not kept. */
fun Call.idempotent(action: String, reply: () -> Reply): Reply {
    val key = idempotencyKey ?: return reply()
    return state.replies.getOrPut("${me().id}:$action:$key", reply)
}

/** One page of [items] (query page, 1-based) under [key], with the paging fields the list DTOs read. */
fun Call.page(items: List<Any>, key: String, pageSize: Int = 20): Reply {
    val page = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    return ok(mapOf(key to items.drop((page - 1) * pageSize).take(pageSize), "page" to page, "page_size" to pageSize,
        "total" to items.size, "has_next" to (items.size > page * pageSize)))
}

fun State.payoutMethodOf(o: Order) = payoutMethods.first { it.id == o.payoutMethodId }

/** OfferDto fields for members plus the running figures (RunningOrderDto) for admins. */
fun State.offerJson(f: Offer): Map<String, Any?> {
    val c = capacity(f)
    return mapOf(
        "id" to f.id, "currency" to "INR", "order_amount" to f.orderAmount, "income_rate" to f.incomeRate,
        "income_amount" to income(f.orderAmount, f.incomeRate), "payout_target" to target(f.orderAmount, f.incomeRate),
        "status" to if (c.remaining == 0) "FULLY_RESERVED" else "RUNNING", "is_unlimited" to f.isUnlimited,
        "total_units" to f.totalUnits.takeUnless { f.isUnlimited }, "purchased_units" to c.purchased, "reserved_units" to c.reserved,
        "remaining_units" to c.remaining, "progress_percent" to f.totalUnits?.takeUnless { f.isUnlimited }?.let { c.purchased * 100 / it },
        "purchased_amount" to amountText(f.orderAmount.toBigDecimal() * BigDecimal(c.purchased)),
        "created_by" to f.createdBy?.let { account(it) }?.let { mapOf("id" to it.id, "name" to it.name) },
        "created_at" to f.createdAt, "valid_to" to f.validTo,
    )
}

fun State.payInJson(p: PayIn) = mapOf(
    "id" to p.id, "order_id" to p.orderId, "amount" to p.amount, "utr" to p.utr, "status" to p.status, "paid_from" to buyMethods.firstOrNull { it.id == p.buyMethodId }?.let { methodDto(it) },
    "payee_vpa" to p.payeeVpa, "submitted_at" to p.submittedAt, "reviewed_at" to p.reviewedAt, "reviewed_by" to p.reviewedBy,
    "rejection_reason" to p.rejectionReason,
)

fun State.payoutJson(p: Payout) = mapOf(
    "id" to p.id, "order_id" to p.orderId, "amount" to p.amount, "status" to p.status, "utr" to p.utr, "created_by" to p.createdBy,
    "paid_by" to p.paidBy, "created_at" to p.createdAt, "paid_at" to p.paidAt,
    "destination" to methodDto(payoutMethodOf(orders.first { it.id == p.orderId })), "cancellation_reason" to p.cancellationReason,
)

/** The member's OrderDto fields plus the admin's (member, totals, payouts, receiving account). */
fun State.orderJson(o: Order): Map<String, Any?> {
    val member = account(o.memberId)
    return mapOf(
        "id" to o.id, "reference" to o.reference, "type" to o.type, "status" to o.status,
        "member" to mapOf("id" to o.memberId, "name" to member?.name.orEmpty(), "mobile_number_masked" to maskMobile(member?.mobile.orEmpty()),
            "mobile_number" to member?.mobile),
        "order_amount" to o.orderAmount, "income_rate" to o.incomeRate, "income_amount" to income(o.orderAmount, o.incomeRate),
        "payout_target" to target(o.orderAmount, o.incomeRate), "payout_committed_total" to amountText(payoutTotal(o, "PENDING", "PAID")),
        "payout_paid_total" to amountText(payoutTotal(o, "PAID")), "claimed_at" to o.claimedAt, "expires_at" to o.expiresAt,
        "activated_at" to o.activatedAt, "completed_at" to o.completedAt, "payout_method" to methodDto(payoutMethodOf(o)),
        "latest_pay_in" to latestPayIn(o)?.let { payInJson(it) }, "payouts" to payouts.filter { it.orderId == o.id }.map { payoutJson(it) },
        "receiving_upi_id" to (latestPayIn(o)?.payeeVpa?.ifEmpty { null } ?: receivingUpiId),
    )
}
