// Backend stand-in (the app's own server can't be had): the admin's member list and member detail (activity counts
// and recent orders, from the orders state in Orders.kt), and the account actions, each recorded in the audit log.
// Activate, deactivate, approve, reject and delete are for Super Admins; approve and reject only for an active,
// unverified account; approve needs how ownership was verified (one of RECOVERY_METHODS) and its confirmation.
package stubs.backend

private fun Call.targetMember(): Account =
    state.account(id())?.takeIf { it.role == Role.MEMBER } ?: fail(404, "User not found.", code = "user_not_found")

private fun Account.awaitsReview() = isActive && !isVerified && deletedAt == null

fun State.userJson(a: Account, viewer: Account) = mapOf(
    "id" to a.id, "name" to a.name, "mobile_number_masked" to maskMobile(a.mobile), "role" to a.role, "is_verified" to a.isVerified,
    "is_active" to a.isActive, "date_joined" to a.createdAt, "mobile_number" to a.mobile, "can_chat" to (a.deletedAt == null),
    "is_deleted" to (a.deletedAt != null), "deleted_at" to a.deletedAt, "can_delete" to (a.deletedAt == null && viewer.role == Role.SUPER_ADMIN),
)

fun Router.userEndpoints() {
    get("api/admin/users/") {
        val me = admin()
        val search = query["search"]?.trim()?.lowercase().orEmpty()
        val users = state.accounts.filter { a ->
            a.role == Role.MEMBER && query["is_active"]?.let { a.isActive == it.toBoolean() } != false &&
                query["is_verified"]?.let { a.isVerified == it.toBoolean() } != false &&
                (a.name.lowercase().contains(search) || a.mobile.contains(search))
        }
        page(users.sortedByDescending { it.createdAt }.map { state.userJson(it, me) }, "users")
    }

    get("api/admin/users/{id}/") {
        val me = admin()
        val u = targetMember()
        val orders = state.orders.filter { it.memberId == u.id }
        val payIns = state.payIns.filter { p -> orders.any { it.id == p.orderId } }
        ok(mapOf(
            "user" to state.userJson(u, me), "orders_total" to orders.size,
            "order_counts" to orders.groupingBy { it.status }.eachCount(), "pay_in_counts" to payIns.groupingBy { it.status }.eachCount(),
            "recent_orders" to orders.sortedByDescending { it.claimedAt }.take(5).map {
                mapOf("id" to it.id, "reference" to it.reference, "status" to it.status, "order_amount" to it.orderAmount,
                    "income_amount" to income(it.orderAmount, it.incomeRate), "payout_target" to target(it.orderAmount, it.incomeRate),
                    "claimed_at" to it.claimedAt)
            },
        ))
    }

    /** A Super Admin's action on a member that is not deleted; [act] changes it and returns the audit action and text. */
    fun action(path: String, act: Call.(Account, Account) -> Pair<String, String>) = post("api/admin/users/{id}/$path/") {
        val me = admin()
        if (me.role != Role.SUPER_ADMIN) fail(403, "Only a Super Admin can do this.", code = "permission_denied")
        val u = targetMember()
        if (u.deletedAt != null) fail(409, "This account was deleted.", code = "user_deleted")
        val (audit, text) = act(u, me)
        state.audit(audit, me, text, "user", u.id)
        ok(state.userJson(u, me), text)
    }

    fun Call.pendingReview(u: Account) {
        if (!u.awaitsReview()) fail(409, "This account is not awaiting review.", code = "account_not_pending")
    }

    action("activate") { u, me -> u.isActive = true; "USER_ACTIVATED" to "${me.name} activated ${u.name}." }
    action("deactivate") { u, me ->
        u.isActive = false; state.revokeTokens(u.id)
        "USER_DEACTIVATED" to "${me.name} deactivated ${u.name}."
    }
    action("approve-account") { u, me ->
        pendingReview(u)
        val method = str("method")
        val errors = buildMap {
            if (method !in RECOVERY_METHODS) put("method", listOf("Choose how ownership was verified."))
            if (str("ownership_confirmed") != "true") put("ownership_confirmed", listOf("Confirm that you verified the owner."))
        }
        if (errors.isNotEmpty()) fail(400, "Please correct the highlighted fields.", errors, "validation_error")
        u.isVerified = true
        "ACCOUNT_APPROVED" to "${me.name} approved ${u.name}'s account ($method)${str("note")?.trim()?.takeIf { it.isNotEmpty() }?.let { ": $it" }.orEmpty()}."
    }
    action("reject-account") { u, me ->
        pendingReview(u)
        val reason = required("reason").getValue("reason")
        u.isActive = false; state.revokeTokens(u.id)
        "ACCOUNT_REJECTED" to "${me.name} rejected ${u.name}'s account: $reason"
    }
    action("delete") { u, me ->
        u.deletedAt = state.now(); u.isActive = false; state.revokeTokens(u.id)
        "USER_DELETED" to "${me.name} deleted ${u.name}."
    }
}
