// Backend stand-in (the app's own server can't be had): the admin's dashboard, live running offers, orders,
// offer creation, pay-in review and payouts, over the state machine in Orders.kt.
package stubs.backend

import java.math.BigDecimal
import java.time.LocalDate
import java.time.ZoneOffset

private val ORDER_FILTERS = setOf("AWAITING_ACTION", "PAYMENT_REQUIRED", "PAYMENT_UNDER_REVIEW", "ACTIVE", "PAYOUT_IN_PROGRESS", "COMPLETED", "EXPIRED", "CANCELLED")

private fun Call.order(id: Long) = state.orders.firstOrNull { it.id == id } ?: fail(404, "Order not found.", code = "not_found")
private fun Call.payIn(id: Long) = state.payIns.firstOrNull { it.id == id } ?: fail(404, "Pay-in not found.", code = "not_found")
private fun Call.payout(id: Long) = state.payouts.firstOrNull { it.id == id } ?: fail(404, "Payout not found.", code = "not_found")
private fun invalid(errors: Map<String, String>): Nothing =
    fail(400, "Please correct the highlighted fields.", errors.mapValues { listOf(it.value) }, "validation_error")

/** A positive amount with at most two decimals, or null. */
private fun amountOf(text: String?) = text?.trim()?.toBigDecimalOrNull()?.takeIf { it.signum() > 0 && it.scale() <= 2 }

private fun Call.reviewable(id: Long): PayIn = payIn(id).also {
    if (it.status != "UNDER_REVIEW") fail(409, "This pay-in was already reviewed.", code = "payin_already_reviewed")
}

private fun Call.pending(id: Long): Payout = payout(id).also {
    if (it.status != "PENDING") fail(409, "This payout is already ${it.status.lowercase()}.", code = "payout_not_pending")
}

fun Router.adminOrderEndpoints() {
    get("api/admin/dashboard/") {
        admin()
        val s = state
        ok(mapOf(
            "total_users" to s.accounts.count { it.role == Role.MEMBER },
            "active_orders" to s.orders.count { it.status in RESERVING || it.status in AWAITING_ADMIN },
            "pending_payins" to s.payIns.count { it.status == "UNDER_REVIEW" },
            "pending_payouts" to s.payouts.count { it.status == "PENDING" },
            "open_support" to s.conversations.count { it.status == "OPEN" },
            "orders_awaiting_action" to s.orders.count { it.status in AWAITING_ADMIN },
            "live_running_orders" to s.offers.count { s.isRunning(it) },
        ))
    }

    get("api/admin/dashboard/running-orders/") {
        admin()
        val running = state.offers.filter { state.isRunning(it) }.sortedByDescending { it.id }
        val caps = running.map { state.capacity(it) }
        val limited = running.indices.filter { !running[it].isUnlimited }
        ok(mapOf(
            "summary" to mapOf(
                "running_orders" to running.size, "unlimited_orders" to running.count { it.isUnlimited },
                "total_units" to limited.sumOf { running[it].totalUnits ?: 0 }, "purchased_units" to caps.sumOf { it.purchased },
                "reserved_units" to caps.sumOf { it.reserved }, "remaining_units" to limited.sumOf { caps[it].remaining ?: 0 },
                "purchased_amount" to amountText(running.indices.fold(BigDecimal.ZERO) { s, i -> s + running[i].orderAmount.toBigDecimal() * BigDecimal(caps[i].purchased) }),
            ),
            "orders" to running.map { state.offerJson(it) },
        ))
    }

    get("api/admin/orders/") {
        admin()
        val filter = query["filter"]?.takeIf { it.isNotEmpty() }
        if (filter != null && filter !in ORDER_FILTERS) fail(400, "Unknown filter.", code = "invalid_filter")
        val list = state.orders.filter {
            filter == null || it.status == filter || (filter == "AWAITING_ACTION" && it.status in AWAITING_ADMIN)
        }
        page(list.sortedByDescending { it.id }.map { state.orderJson(it) }, "orders")
    }

    get("api/admin/orders/{id}/") { admin(); ok(state.orderJson(order(id()))) }

    post("api/admin/offers/") {
        val a = admin()
        idempotent("create_offer") {
            val unlimited = str("is_unlimited") == "true"
            val units = str("total_units")?.trim()?.toIntOrNull()
            val validTo = str("valid_to")?.trim()?.ifEmpty { null }
            val day = validTo?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            val errors = buildMap {
                if (amountOf(str("order_amount")) == null) put("order_amount", "Enter a positive amount with at most two decimals.")
                val rate = str("income_rate")?.trim()?.toBigDecimalOrNull()
                if (rate == null || rate.signum() <= 0 || rate > BigDecimal(100)) put("income_rate", "Enter a rate above 0 and up to 100.")
                if (!unlimited && (units ?: 0) < 1) put("total_units", "Enter at least 1 unit, or make the offer unlimited.")
                if (validTo != null && (day == null || day < LocalDate.now(ZoneOffset.UTC))) put("valid_to", "Enter a date from today on, as YYYY-MM-DD.")
            }
            if (errors.isNotEmpty()) invalid(errors)
            val offer = Offer(
                state.nextId(), amountText(amountOf(str("order_amount"))!!), amountText(str("income_rate")!!.trim().toBigDecimal()), unlimited,
                units.takeUnless { unlimited }, day?.atTime(23, 59, 59)?.toInstant(ZoneOffset.UTC)?.toString(), a.id, state.now(),
            )
            state.offers += offer
            state.audit("OFFER_CREATED", a, "${a.name} created offer #${offer.id}.", "offer", offer.id)
            ok(state.offerJson(offer), "Offer created.", 201)
        }
    }

    post("api/admin/pay-ins/{id}/confirm/") {
        val a = admin()
        idempotent("confirm_pay_in") {
            val p = reviewable(id())
            val o = order(p.orderId)
            p.status = "CONFIRMED"; p.reviewedAt = state.now(); p.reviewedBy = a.id
            o.status = "ACTIVE"; o.activatedAt = p.reviewedAt
            state.syncLedger(o)
            state.audit("PAYIN_CONFIRMED", a, "${a.name} confirmed the pay-in of ${o.reference}.", "pay_in", p.id)
            ok(state.payInJson(p), "Pay-in confirmed.")
        }
    }

    post("api/admin/pay-ins/{id}/reject/") {
        val a = admin()
        idempotent("reject_pay_in") {
            val reason = required("reason").getValue("reason")
            val p = reviewable(id())
            val o = order(p.orderId)
            p.status = "REJECTED"; p.reviewedAt = state.now(); p.reviewedBy = a.id; p.rejectionReason = reason
            o.status = "PAYMENT_REQUIRED"
            state.syncLedger(o)
            state.audit("PAYIN_REJECTED", a, "${a.name} rejected the pay-in of ${o.reference}: $reason", "pay_in", p.id)
            ok(state.payInJson(p), "Pay-in rejected.")
        }
    }

    post("api/admin/orders/{id}/payouts/") {
        val a = admin()
        idempotent("create_payout") {
            val o = order(id())
            if (o.status != "ACTIVE" && o.status != "PAYOUT_IN_PROGRESS")
                fail(409, "Payouts can be created only for a confirmed order that is not fully paid out.", code = "payout_not_allowed")
            val amount = amountOf(str("amount")) ?: invalid(mapOf("amount" to "Enter a positive amount with at most two decimals."))
            val left = state.remainingToCommit(o)
            if (amount > left) fail(400, "The amount is more than is left to commit.",
                mapOf("amount" to listOf("At most ${amountText(left)} is left to commit.")), "payout_exceeds_remaining")
            val p = Payout(state.nextId(), o.id, amountText(amount), createdBy = a.id, createdAt = state.now())
            state.payouts += p
            state.settle(o)
            state.audit("PAYOUT_CREATED", a, "${a.name} created a payout of ${p.amount} for ${o.reference}.", "payout", p.id)
            ok(state.payoutJson(p), "Payout created.", 201)
        }
    }

    post("api/admin/payouts/{id}/mark-paid/") {
        val a = admin()
        val utr = str("utr")?.trim().orEmpty()
        if (!Regex("\\d{12}").matches(utr)) invalid(mapOf("utr" to "The UTR is 12 digits."))
        val p = pending(id())
        p.status = "PAID"; p.utr = utr; p.paidBy = a.id; p.paidAt = state.now()
        state.settle(order(p.orderId))
        state.audit("PAYOUT_PAID", a, "${a.name} marked payout #${p.id} paid.", "payout", p.id)
        ok(state.payoutJson(p), "Payout marked paid.")
    }

    post("api/admin/payouts/{id}/cancel/") {
        val a = admin()
        val reason = required("reason").getValue("reason")
        val p = pending(id())
        p.status = "CANCELLED"; p.cancellationReason = reason
        state.settle(order(p.orderId))
        state.audit("PAYOUT_CANCELLED", a, "${a.name} cancelled payout #${p.id}: $reason", "payout", p.id)
        ok(state.payoutJson(p), "Payout cancelled.")
    }

    get("api/admin/payouts/{id}/qr/") {
        admin()
        val method = state.payoutMethodOf(order(payout(id()).orderId))
        raw(method.qrImage ?: fail(404, "This payout method has no QR image.", code = "qr_not_found"), method.qrContentType ?: "image/png")
    }
}
