// Backend stand-in (the app's own server can't be had): the wallet. Availability per provider and flow (BUY = paying
// from a personal UPI app, SELL = receiving payouts on a business account; admins toggle it), and each member's BUY and
// SELL accounts. A SELL account keeps the bytes of its QR image.
package stubs.backend

/** One row of the availability table. Legacy rows only keep old accounts usable; no new account takes them. */
class ProviderFlow(
    var providerCode: String = "", var providerName: String = "", var flow: String = "",
    var isAvailable: Boolean = true, var unavailableMessage: String? = null, var isLegacy: Boolean = false,
    var updatedAt: String? = null, var updatedBy: Long? = null,
)

class SavedMethod(
    var id: Long = 0, var accountId: Long = 0, var providerCode: String = "", var upiId: String = "", var label: String = "",
    var isActive: Boolean = true, var isDefault: Boolean = false, var createdAt: String = "",
    var qrImage: ByteArray? = null, var qrContentType: String? = null,
)

const val MAX_BUY_METHODS = 3
private val UPI_ID = Regex("[A-Za-z0-9._-]{2,}@[A-Za-z][A-Za-z0-9]{1,}")

fun State.providerFlow(code: String, flow: String) = paymentMethods.firstOrNull { it.providerCode == code && it.flow == flow }

fun State.methodDto(m: SavedMethod) = mapOf(
    "id" to m.id, "provider_code" to m.providerCode,
    "provider_name" to (paymentMethods.firstOrNull { it.providerCode == m.providerCode }?.providerName ?: m.providerCode),
    "upi_id" to m.upiId, "label" to m.label, "is_active" to m.isActive, "is_default" to m.isDefault,
)

private fun State.ensureAvailable(code: String, flow: String) = providerFlow(code, flow)?.takeIf { !it.isAvailable }?.let {
    fail(400, it.unavailableMessage ?: "This payment method is temporarily unavailable.", code = "payment_method_unavailable")
}

fun Router.paymentMethodEndpoints() {
    get("api/payment-methods/") {
        member()
        ok(mapOf("methods" to state.paymentMethods.map {
            mapOf("provider_code" to it.providerCode, "provider_name" to it.providerName, "flow" to it.flow, "is_available" to it.isAvailable,
                "unavailable_message" to it.unavailableMessage.takeIf { _ -> !it.isAvailable }, "is_legacy" to it.isLegacy)
        }))
    }
    methodEndpoints("api/buy-methods/", "BUY") { buyMethods }
    methodEndpoints("api/payout-methods/", "SELL") { payoutMethods }
}

private fun Router.methodEndpoints(base: String, flow: String, store: State.() -> MutableList<SavedMethod>) {
    fun Call.mine(a: Account) = state.store().filter { it.accountId == a.id && it.isActive }
    fun Call.own(a: Account) = mine(a).firstOrNull { it.id == id() } ?: fail(404, "Payment method not found.", code = "not_found")

    get(base) {
        val a = member()
        ok(mapOf("methods" to mine(a).sortedWith(compareByDescending<SavedMethod> { it.isDefault }.thenByDescending { it.id }).map(state::methodDto)))
    }
    // BUY takes JSON; SELL takes multipart with the QR image in the file part "qr_image".
    post(base) {
        val a = member()
        val code = str("provider_code")?.trim().orEmpty()
        val upi = str("upi_id")?.trim().orEmpty()
        val qr = part("qr_image")?.takeIf { it.filename != null && it.bytes.isNotEmpty() }
        val errors = buildMap<String, List<String>> {
            val row = state.providerFlow(code, flow)
            if (row == null || row.isLegacy) put("provider_code", listOf(if (code.isEmpty()) "Choose a provider." else "This provider can't be added here."))
            if (!UPI_ID.matches(upi)) put("upi_id", listOf(if (upi.isEmpty()) "Enter your UPI ID." else "Enter a valid UPI ID, like name@bank."))
            if (flow == "SELL" && qr == null) put("qr_image", listOf("Upload your QR code."))
        }
        if (errors.isNotEmpty()) fail(400, "Please correct the highlighted fields.", errors, "validation_error")
        state.ensureAvailable(code, flow)
        if (flow == "BUY" && mine(a).size >= MAX_BUY_METHODS)
            fail(400, "You can keep at most $MAX_BUY_METHODS BUY accounts. Deactivate one first.", code = "buy_method_limit_reached")
        val m = SavedMethod(state.nextId(), a.id, code, upi, str("label")?.trim().orEmpty(), isDefault = mine(a).isEmpty(), createdAt = state.now(),
            qrImage = qr?.bytes, qrContentType = qr?.let { it.contentType ?: "application/octet-stream" })
        state.store() += m
        ok(state.methodDto(m), "Account added.", 201)
    }
    post("$base{id}/default/") {
        val a = member()
        val m = own(a)
        state.ensureAvailable(m.providerCode, flow)
        mine(a).forEach { it.isDefault = it === m }
        ok(state.methodDto(m), "Default account updated.")
    }
    // The newest remaining account becomes default when the default one goes.
    post("$base{id}/deactivate/") {
        val a = member()
        val m = own(a)
        m.isActive = false
        if (m.isDefault) { m.isDefault = false; mine(a).maxByOrNull { it.id }?.isDefault = true }
        ok(state.methodDto(m), "Account deactivated.")
    }
}
