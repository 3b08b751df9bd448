// Backend stand-in (the app's own server can't be had): the super admin's management — admin accounts (with their
// workload), registration requests (seeded: the app has no sign-up), password-recovery requests (filed through forgot
// password; approving one sets the member's resetAllowed, see AuthEndpoints.kt) and reports over a date range computed
// from orders, pay-ins and payouts. Every action records an audit event. Only reports are open to a plain ADMIN.
package stubs.backend

import java.math.BigDecimal
import java.time.LocalDate
import java.time.ZoneOffset

class Registration(
    var id: Long = 0, var name: String = "", var mobile: String = "", var password: String = "", var status: String = "PENDING",
    var createdAt: String = "", var reviewedAt: String? = null, var reviewedBy: Long? = null, var rejectionReason: String? = null,
)

val RECOVERY_METHODS = setOf("PHONE_CALL", "VIDEO_CALL", "IN_PERSON")
private val MOBILE = Regex("\\d{10}")
private val ADMIN_ROLES = setOf(Role.ADMIN, Role.SUPER_ADMIN)

private fun invalid(errors: Map<String, String>): Nothing =
    fail(400, "Please correct the highlighted fields.", errors.mapValues { listOf(it.value) }, "validation_error")

private fun Call.search(vararg fields: String) = query["search"]?.trim()?.takeIf { it.isNotEmpty() }
    ?.let { s -> fields.any { it.contains(s, ignoreCase = true) } } ?: true

/** The open support chats an admin handles. */
private fun State.openChatsOf(adminId: Long) = conversations.filter { it.status == "OPEN" && it.adminId == adminId }

/** A leaving admin's open chats go to the least busy other active admin, if there is one. */
private fun State.reassignChats(from: Account) {
    val others = accounts.filter { it.role in ADMIN_ROLES && it.isActive && it.id != from.id }
    openChatsOf(from.id).forEach { c -> others.minByOrNull { openChatsOf(it.id).size }?.let { c.adminId = it.id } }
}

private fun State.adminJson(a: Account, me: Account): Map<String, Any?> {
    val manageable = a.id != me.id && a.role == Role.ADMIN && a.deletedAt == null
    return mapOf(
        "id" to a.id, "name" to a.name, "mobile_number_masked" to maskMobile(a.mobile), "role" to a.role, "is_verified" to a.isVerified,
        "is_active" to a.isActive, "date_joined" to a.createdAt,
        "workload" to mapOf("open_support" to openChatsOf(a.id).size, "pay_ins_reviewed" to payIns.count { it.reviewedBy == a.id },
            "payouts_pending" to payouts.count { it.createdBy == a.id && it.status == "PENDING" }),
        "is_self" to (a.id == me.id), "can_change_status" to manageable, "is_deleted" to (a.deletedAt != null),
        "deleted_at" to a.deletedAt, "can_delete" to manageable,
    )
}

/** The admin [id] that the caller may change; the codes are the ones the app's detail screen reacts to. */
private fun Call.manageable(me: Account, deleting: Boolean = false): Account {
    val a = state.account(id())?.takeIf { it.role in ADMIN_ROLES } ?: fail(404, "Admin not found.", code = "not_found")
    when {
        a.deletedAt != null -> fail(400, "This account was deleted.", code = "account_deleted")
        a.id == me.id -> if (deleting) fail(400, "You can't delete your own account.", code = "cannot_delete_own_account")
            else fail(400, "You can't change the status of your own account.", code = "cannot_manage_own_account")
        a.role == Role.SUPER_ADMIN -> if (deleting) fail(400, "Super Admin accounts can't be deleted.", code = "admin_not_deletable")
            else fail(400, "Super Admin accounts can't be changed here.", code = "admin_not_manageable")
    }
    return a
}

private fun registrationJson(r: Registration) = mapOf("id" to r.id, "name" to r.name, "mobile_number" to r.mobile, "status" to r.status,
    "created_at" to r.createdAt, "reviewed_at" to r.reviewedAt, "rejection_reason" to r.rejectionReason)

private fun State.recoveryJson(r: RecoveryRequest) = mapOf("id" to r.id, "user_id" to r.accountId, "name" to account(r.accountId)?.name.orEmpty(),
    "mobile_number" to r.mobile, "note" to r.note, "status" to r.status, "created_at" to r.createdAt, "reviewed_at" to r.reviewedAt,
    "rejection_reason" to r.reviewNote.takeIf { r.status == "REJECTED" }, "method" to r.method,
    "review_note" to r.reviewNote.takeIf { r.status == "APPROVED" })

private fun Call.registration() = state.registrations.firstOrNull { it.id == id() } ?: fail(404, "Request not found.", code = "not_found")
private fun Call.recovery() = state.recoveries.firstOrNull { it.id == id() } ?: fail(404, "Request not found.", code = "not_found")
private fun notPending(): Nothing = fail(400, "This request was already reviewed.", code = "request_not_pending")
private fun Call.reason() = str("reason")?.trim()?.ifEmpty { null } ?: invalid(mapOf("reason" to "Enter a reason."))

private fun day(text: String?, field: String): LocalDate =
    text?.let { runCatching { LocalDate.parse(it.trim()) }.getOrNull() } ?: invalid(mapOf(field to "Use a date like 2025-06-01."))

fun Router.managementEndpoints() {
    get("api/admin/admins/") {
        val me = superAdmin()
        val active = query["is_active"]?.toBooleanStrictOrNull()
        val list = state.accounts.filter { it.role in ADMIN_ROLES && (active == null || it.isActive == active) && search(it.name, it.mobile) }
        page(list.sortedBy { it.id }.map { state.adminJson(it, me) }, "admins")
    }
    get("api/admin/admins/{id}/") {
        val me = superAdmin()
        ok(state.adminJson(state.account(id())?.takeIf { it.role in ADMIN_ROLES } ?: fail(404, "Admin not found.", code = "not_found"), me))
    }
    post("api/admin/admins/") {
        val me = superAdmin()
        val f = required("name", "mobile_number", "password", "confirm_password")
        val mobile = f.getValue("mobile_number")
        when {
            !MOBILE.matches(mobile) -> invalid(mapOf("mobile_number" to "Enter a 10-digit mobile number."))
            state.accountByMobile(mobile) != null -> invalid(mapOf("mobile_number" to "An account already uses this mobile number."))
            f.getValue("password").length < 6 -> invalid(mapOf("password" to "Use at least 6 characters."))
            f["password"] != f["confirm_password"] -> invalid(mapOf("confirm_password" to "Passwords do not match."))
        }
        val a = Account(state.nextId(), f.getValue("name"), mobile, f.getValue("password"), Role.ADMIN, createdAt = state.now())
        state.accounts += a
        state.audit("ADMIN_CREATED", me, "${me.name} added admin ${a.name}.", "admin", a.id)
        ok(state.adminJson(a, me), "Admin added.", 201)
    }
    post("api/admin/admins/{id}/enable/") {
        val me = superAdmin()
        val a = manageable(me).apply { isActive = true }
        state.audit("ADMIN_ENABLED", me, "${me.name} activated admin ${a.name}.", "admin", a.id)
        ok(state.adminJson(a, me), "Admin activated.")
    }
    post("api/admin/admins/{id}/disable/") {
        val me = superAdmin()
        val a = manageable(me).apply { isActive = false }
        state.revokeTokens(a.id)
        state.reassignChats(a)
        state.audit("ADMIN_DISABLED", me, "${me.name} deactivated admin ${a.name}.", "admin", a.id)
        ok(state.adminJson(a, me), "Admin deactivated.")
    }
    post("api/admin/admins/{id}/delete/") {
        val me = superAdmin()
        val a = manageable(me, deleting = true).apply { isActive = false; deletedAt = state.now() }
        state.revokeTokens(a.id)
        state.reassignChats(a)
        state.audit("ADMIN_DELETED", me, "${me.name} deleted admin ${a.name}.", "admin", a.id)
        ok(state.adminJson(a, me), "Admin deleted.")
    }

    get("api/admin/registration-requests/") {
        superAdmin()
        val status = query["status"]
        page(state.registrations.filter { it.status == status && search(it.name, it.mobile) }.sortedByDescending { it.createdAt }
            .map(::registrationJson), "registration_requests")
    }
    get("api/admin/registration-requests/{id}/") { superAdmin(); ok(registrationJson(registration())) }
    post("api/admin/registration-requests/{id}/approve/") {
        val me = superAdmin()
        val r = registration().also { if (it.status != "PENDING") notPending() }
        if (state.accountByMobile(r.mobile) != null) fail(400, "An account already uses this mobile number.", code = "mobile_taken")
        val a = Account(state.nextId(), r.name, r.mobile, r.password, Role.MEMBER, createdAt = state.now()).also { state.accounts += it }
        r.status = "APPROVED"; r.reviewedAt = state.now(); r.reviewedBy = me.id
        state.audit("REGISTRATION_APPROVED", me, "${me.name} approved the registration of ${r.name}.", "registration_request", r.id)
        ok(registrationJson(r), "Registration approved. ${a.name} can now sign in.")
    }
    post("api/admin/registration-requests/{id}/reject/") {
        val me = superAdmin()
        val reason = reason()
        val r = registration().also { if (it.status != "PENDING") notPending() }
        r.status = "REJECTED"; r.reviewedAt = state.now(); r.reviewedBy = me.id; r.rejectionReason = reason
        state.audit("REGISTRATION_REJECTED", me, "${me.name} rejected the registration of ${r.name}: $reason", "registration_request", r.id)
        ok(registrationJson(r), "Registration rejected.")
    }

    get("api/admin/recovery-requests/") {
        superAdmin()
        val status = query["status"]
        page(state.recoveries.filter { it.status == status && search(state.account(it.accountId)?.name.orEmpty(), it.mobile) }
            .sortedByDescending { it.createdAt }.map { state.recoveryJson(it) }, "recovery_requests")
    }
    get("api/admin/recovery-requests/{id}/") { superAdmin(); ok(state.recoveryJson(recovery())) }
    post("api/admin/recovery-requests/{id}/approve/") {
        val me = superAdmin()
        val method = str("method")?.trim()
        when {
            method !in RECOVERY_METHODS -> invalid(mapOf("method" to "Choose how you verified the member."))
            json.get("ownership_confirmed")?.takeUnless { it.isJsonNull }?.asBoolean != true -> invalid(mapOf("ownership_confirmed" to "Confirm the member owns this account."))
        }
        val r = recovery().also { if (it.status != "PENDING") notPending() }
        r.status = "APPROVED"; r.method = method; r.reviewNote = str("note")?.trim()?.ifEmpty { null }
        r.reviewedBy = me.id; r.reviewedAt = state.now()
        state.account(r.accountId)?.resetAllowed = true
        state.audit("RECOVERY_APPROVED", me, "${me.name} approved the password recovery of ${state.account(r.accountId)?.name}.", "recovery_request", r.id)
        ok(state.recoveryJson(r), "Recovery approved. The member sets a new password at the next login.")
    }
    post("api/admin/recovery-requests/{id}/reject/") {
        val me = superAdmin()
        val reason = reason()
        val r = recovery().also { if (it.status != "PENDING") notPending() }
        r.status = "REJECTED"; r.reviewNote = reason; r.reviewedBy = me.id; r.reviewedAt = state.now()
        state.audit("RECOVERY_REJECTED", me, "${me.name} rejected the password recovery of ${state.account(r.accountId)?.name}: $reason", "recovery_request", r.id)
        ok(state.recoveryJson(r), "Recovery rejected.")
    }

    get("api/admin/reports/") {
        admin()
        val today = LocalDate.now(ZoneOffset.UTC)
        val range = query["range"]
        val (start, end) = when (range) {
            "TODAY" -> today to today
            "LAST_7_DAYS" -> today.minusDays(6) to today
            "LAST_30_DAYS" -> today.minusDays(29) to today
            "CUSTOM" -> (day(query["start_date"], "start_date") to day(query["end_date"], "end_date"))
                .also { if (it.second < it.first) invalid(mapOf("end_date" to "The end date is before the start date.")) }
            else -> fail(400, "Unknown report range.", code = "invalid_range")
        }
        fun inRange(iso: String?) = iso != null && LocalDate.ofInstant(java.time.Instant.parse(iso), ZoneOffset.UTC).let { it >= start && it <= end }
        fun sum(amounts: List<String>) = amounts.fold(BigDecimal.ZERO) { s, a -> s + a.toBigDecimal() }.setScale(2).toPlainString()
        val s = state
        val completed = s.orders.filter { inRange(it.completedAt) }
        ok(mapOf(
            "range" to range, "start_date" to start.toString(), "end_date" to end.toString(),
            "new_members" to s.accounts.count { it.role == Role.MEMBER && inRange(it.createdAt) },
            "orders" to s.orders.count { inRange(it.claimedAt) }, "completed_orders" to completed.size,
            "pay_in_amount" to sum(s.payIns.filter { it.status in setOf("CONFIRMED", "SETTLED") && inRange(it.reviewedAt) }.map { it.amount }),
            "payout_amount" to sum(s.payouts.filter { it.status == "PAID" && inRange(it.paidAt) }.map { it.amount }),
            "income_amount" to sum(completed.map { income(it.orderAmount, it.incomeRate) }),
        ))
    }
}
