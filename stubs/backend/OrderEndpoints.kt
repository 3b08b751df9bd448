// Backend stand-in (the app's own server can't be had): the member's side of the state machine in Orders.kt —
// offers open to claim, claiming one into an order, the member's orders, the pay-in intent (UPI link, QR, payment
// window) and submitting the UTR as a pay-in for review.
package stubs.backend

import java.net.URLEncoder
import java.time.Duration
import java.time.Instant
import java.util.UUID

/** How long a claimed order waits for its payment. */
val PAYMENT_WINDOW: Duration = Duration.ofMinutes(30)
private const val PAYEE_NAME = "Hawk Wallet"

private fun Call.myOrder(me: Account) =
    state.orders.firstOrNull { it.id == id() && it.memberId == me.id } ?: fail(404, "Order not found.", code = "not_found")

/** Waiting for its first payment, with the window still open (a new UTR after a rejection has no window). */
private fun State.secondsLeft(o: Order) = o.expiresAt?.takeIf { payInsOf(o).isEmpty() }?.let { Duration.between(Instant.now(), Instant.parse(it)).seconds }

private fun Call.payable(o: Order) {
    state.expireOverdue()
    if (o.status == "EXPIRED") fail(409, "The payment window for this order has closed.", code = "payment_window_expired")
    if (o.status != "PAYMENT_REQUIRED") fail(409, "This order is not waiting for a payment.", code = "order_not_payable")
}

private fun Call.activeMethod(me: Account, store: List<SavedMethod>, id: Long?, flow: String, missing: String, gone: String, text: String): SavedMethod {
    val m = store.firstOrNull { it.id == id && it.accountId == me.id && it.isActive } ?: fail(400, text, code = if (id == null) missing else gone)
    state.providerFlow(m.providerCode, flow)?.takeIf { !it.isAvailable }?.let {
        fail(400, it.unavailableMessage ?: "This payment method is temporarily unavailable.", code = "payment_method_unavailable")
    }
    return m
}

fun Router.orderEndpoints() {
    /** The intent token of each order awaiting payment; a submitted pay-in uses it up. */
    val intentTokens = mutableMapOf<Long, String>()

    get("api/offers/") {
        member()
        state.expireOverdue()
        ok(mapOf("offers" to state.offers.filter { state.isRunning(it) && state.capacity(it).remaining != 0 }.sortedByDescending { it.id }.map { state.offerJson(it) }))
    }

    post("api/offers/{id}/claim/") {
        val me = member()
        idempotent("claim") {
            state.expireOverdue()
            val offer = state.offers.firstOrNull { it.id == id() } ?: fail(404, "This offer no longer exists.", code = "offer_not_found")
            val c = state.capacity(offer)
            if (!offer.isUnlimited && c.purchased >= (offer.totalUnits ?: 0)) fail(409, "This offer is sold out.", code = "offer_sold_out")
            if (!state.isRunning(offer) || c.remaining == 0) fail(409, "This offer is no longer open to claim.", code = "offer_unavailable")
            if (state.payoutMethods.none { it.accountId == me.id && it.isActive })
                fail(400, "Add a payout method before claiming.", code = "no_active_payout_method")
            val method = activeMethod(me, state.payoutMethods, str("payout_method_id")?.toLongOrNull(), "SELL", "payout_method_unavailable",
                "payout_method_unavailable", "This payout method is no longer active. Choose another.")
            val now = Instant.parse(state.now())
            val o = Order(state.nextId(), offer.id, me.id, orderAmount = offer.orderAmount, incomeRate = offer.incomeRate,
                payoutMethodId = method.id, claimedAt = now.toString(), expiresAt = (now + PAYMENT_WINDOW).toString())
            state.orders += o
            ok(state.orderJson(o), "Order claimed.", 201)
        }
    }

    get("api/orders/") {
        val me = member()
        state.expireOverdue()
        paged(state.orders.filter { it.memberId == me.id }.sortedByDescending { it.id }, "orders") { state.orderJson(it) }
    }

    get("api/orders/{id}/") {
        val me = member()
        state.expireOverdue()
        ok(state.orderJson(myOrder(me)))
    }

    get("api/orders/{id}/pay-in-intent/") {
        val o = myOrder(member())
        payable(o)
        val amount = o.orderAmount
        val uri = "upi://pay?pa=${state.receivingUpiId}&pn=${URLEncoder.encode(PAYEE_NAME, "UTF-8").replace("+", "%20")}" +
            "&am=$amount&cu=INR&tr=${o.reference}"
        ok(mapOf(
            "order_reference" to o.reference, "amount" to amount, "currency" to "INR", "payee_vpa" to state.receivingUpiId,
            "payee_name" to PAYEE_NAME, "upi_uri" to uri, "intent_token" to intentTokens.getOrPut(o.id) { UUID.randomUUID().toString() },
            "unavailable_buy_providers" to state.paymentMethods.filter { it.flow == "BUY" && !it.isAvailable }
                .map { mapOf("provider_code" to it.providerCode, "unavailable_message" to (it.unavailableMessage ?: "Temporarily unavailable")) },
            "upi_qr_modules" to qrModules(uri), "expires_at" to o.expiresAt.takeIf { state.secondsLeft(o) != null },
            "seconds_remaining" to state.secondsLeft(o), "is_expired" to false,
        ))
    }

    post("api/orders/{id}/pay-ins/") {
        val me = member()
        idempotent("submit_pay_in") {
            val o = myOrder(me)
            payable(o)
            val utr = str("utr")?.trim().orEmpty()
            if (!Regex("\\d{12}").matches(utr)) fail(400, "Enter the 12-digit UTR from your UPI app.",
                mapOf("utr" to listOf("The UTR is the 12-digit number your UPI app shows for this payment.")), "invalid_utr")
            if (str("intent_token") == null || str("intent_token") != intentTokens[o.id])
                fail(400, "This payment session has changed. Please try again.", code = "invalid_pay_in_intent")
            val buy = activeMethod(me, state.buyMethods, str("buy_method_id")?.toLongOrNull(), "BUY", "buy_method_required",
                "buy_method_unavailable", "Choose the UPI account you paid from.")
            if (state.payIns.any { it.utr == utr }) fail(409, "This UTR was already submitted.", code = "utr_already_submitted")
            val p = PayIn(state.nextId(), o.id, o.orderAmount, utr, buyMethodId = buy.id, payeeVpa = state.receivingUpiId, submittedAt = state.now())
            state.payIns += p
            o.status = "PAYMENT_UNDER_REVIEW"
            intentTokens.remove(o.id)
            state.syncLedger(o)
            ok(state.payInJson(p), "Payment submitted for review.", 201)
        }
    }
}
