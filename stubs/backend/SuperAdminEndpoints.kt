// Backend stand-in (the app's own server can't be had): the super admin's audit log (the events every admin action
// records through State.audit), the system report computed from the state, payment-method availability (the rows
// members read through api/payment-methods/) and the dashboard announcements (the live one shows on members' homes).
package stubs.backend

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

private val ANNOUNCEMENT_TYPES = setOf("INFORMATION", "IMPORTANT", "WARNING", "MAINTENANCE")
private fun invalid(errors: Map<String, String>): Nothing =
    fail(400, "Please correct the highlighted fields.", errors.mapValues { listOf(it.value) }, "validation_error")
private fun State.actor(id: Long?) = id?.let { account(it) }?.let { mapOf("id" to it.id, "name" to it.name) }

private fun State.eventJson(e: AuditEvent) = mapOf(
    "id" to e.id, "action" to e.action, "actor_name" to account(e.actorId ?: -1)?.name, "description" to e.message,
    "created_at" to e.createdAt, "target_type" to e.targetType, "target_id" to e.targetId,
)

private fun State.providerJson(p: ProviderFlow) = mapOf(
    "provider_code" to p.providerCode, "provider_name" to p.providerName, "flow" to p.flow, "is_enabled" to p.isAvailable,
    "unavailable_message" to p.unavailableMessage.takeIf { !p.isAvailable }, "custom_message" to p.unavailableMessage.orEmpty(),
    "is_legacy" to p.isLegacy, "updated_at" to p.updatedAt, "updated_by" to actor(p.updatedBy),
)

private fun State.announcementJson(a: Announcement) = mapOf(
    "id" to a.id, "title" to a.title, "message" to a.message, "type" to a.type, "is_active" to a.isActive,
    "published_at" to a.publishedAt, "deactivated_at" to a.deactivatedAt, "created_by" to actor(a.createdBy),
    "updated_by" to actor(a.updatedBy), "created_at" to a.createdAt, "updated_at" to a.updatedAt,
)

/** A day of date_from/date_to (YYYY-MM-DD, UTC), or a field error. */
private fun Call.day(name: String): LocalDate? = query[name]?.trim()?.ifEmpty { null }?.let {
    runCatching { LocalDate.parse(it) }.getOrNull() ?: invalid(mapOf(name to "Use the form YYYY-MM-DD."))
}

/** Title, message and type from the body, checked as the editor limits them. */
private fun Call.announcementFields(): Triple<String, String, String> {
    val title = str("title")?.trim().orEmpty()
    val message = str("message")?.trim().orEmpty()
    val type = str("type").orEmpty()
    val errors = buildMap {
        if (title.isEmpty()) put("title", "Enter a title.") else if (title.length > 80) put("title", "Use at most 80 characters.")
        if (message.isEmpty()) put("message", "Enter a message.") else if (message.length > 500) put("message", "Use at most 500 characters.")
        if (type !in ANNOUNCEMENT_TYPES) put("type", "Choose a type.")
    }
    if (errors.isNotEmpty()) invalid(errors)
    return Triple(title, message, type)
}

private fun State.publish(a: Announcement) {
    announcements.filter { it.isActive && it !== a }.forEach { it.isActive = false; it.deactivatedAt = now() }
    a.isActive = true; a.publishedAt = now(); a.deactivatedAt = null
}

fun Router.superAdminEndpoints() {
    // action matches an action or its prefix ("PAYOUT" finds PAYOUT_PAID); search looks in the description, actor and action.
    get("api/admin/audit-events/") {
        superAdmin()
        val from = day("date_from")
        val to = day("date_to")
        if (from != null && to != null && from > to) invalid(mapOf("date_to" to "The end date is before the start date."))
        val action = query["action"]?.trim()?.uppercase().orEmpty()
        val search = query["search"]?.trim()?.lowercase().orEmpty()
        page(state.audit.asReversed().filter { e ->
            val on = e.createdAt.let { Instant.parse(it).atZone(ZoneOffset.UTC).toLocalDate() }
            e.action.startsWith(action) && (from == null || on >= from) && (to == null || on <= to) &&
                (search.isEmpty() || listOfNotNull(e.message, e.action, state.account(e.actorId ?: -1)?.name).any { search in it.lowercase() })
        }.map { state.eventJson(it) }, "events")
    }
    get("api/admin/audit-events/{id}/") {
        superAdmin()
        ok(state.audit.firstOrNull { it.id == id() }?.let { state.eventJson(it) } ?: fail(404, "Audit event not found.", code = "not_found"))
    }

    get("api/admin/system-report/") {
        superAdmin()
        val s = state
        val members = s.accounts.filter { it.role == Role.MEMBER }
        ok(mapOf(
            "total_members" to members.size, "active_members" to members.count { it.isActive },
            "active_admins" to s.accounts.count { it.role != Role.MEMBER && it.isActive && it.deletedAt == null },
            "open_support" to s.conversations.count { it.status == "OPEN" },
            "pending_registrations" to s.registrations.count { it.status == "PENDING" },
            "pending_recoveries" to s.recoveries.count { it.status == "PENDING" },
            "total_orders" to s.orders.size, "orders_awaiting_action" to s.orders.count { it.status in AWAITING_ADMIN },
            "completed_orders" to s.orders.count { it.status == "COMPLETED" },
            "pending_pay_ins" to s.payIns.count { it.status == "UNDER_REVIEW" }, "pending_payouts" to s.payouts.count { it.status == "PENDING" },
            "disabled_payment_methods" to s.paymentMethods.count { !it.isAvailable },
            "live_announcement" to s.announcements.lastOrNull { it.isActive }?.title,
            "generated_at" to s.now(),
        ))
    }

    get("api/admin/payment-methods/") {
        superAdmin()
        ok(mapOf("methods" to state.paymentMethods.map { state.providerJson(it) }))
    }
    for (enable in listOf(true, false)) post("api/admin/payment-methods/{code}/{flow}/${if (enable) "enable" else "disable"}/") {
        val a = superAdmin()
        val p = state.providerFlow(path.getValue("code"), path.getValue("flow").uppercase())
            ?: fail(404, "Payment method not found.", code = "not_found")
        val message = str("unavailable_message")?.trim()?.ifEmpty { null }
        if (!enable && (message?.length ?: 0) > 120) invalid(mapOf("unavailable_message" to "Use at most 120 characters."))
        p.isAvailable = enable
        if (!enable) p.unavailableMessage = message
        p.updatedAt = state.now(); p.updatedBy = a.id
        val what = "${p.providerName} (${p.flow})"
        if (enable) state.audit("PAYMENT_METHOD_ENABLED", a, "${a.name} enabled $what.", "payment_method")
        else state.audit("PAYMENT_METHOD_DISABLED", a, "${a.name} disabled $what${message?.let { ": $it" } ?: "."}", "payment_method")
        ok(state.providerJson(p), "$what ${if (enable) "enabled" else "disabled"}.")
    }

    // The live one apart; the rest (drafts and past ones), newest change first.
    get("api/admin/announcements/") {
        superAdmin()
        val live = state.announcements.lastOrNull { it.isActive }
        ok(mapOf("active" to live?.let { state.announcementJson(it) },
            "announcements" to state.announcements.filter { it !== live }.sortedWith(compareByDescending<Announcement> { it.updatedAt }.thenByDescending { it.id }).map { state.announcementJson(it) }))
    }
    post("api/admin/announcements/") {
        val a = superAdmin()
        val (title, message, type) = announcementFields()
        val n = Announcement(state.nextId(), title, message, type, createdBy = a.id, createdAt = state.now()).also { state.announcements += it }
        state.audit("ANNOUNCEMENT_CREATED", a, "${a.name} created the announcement \"$title\".", "announcement", n.id)
        if (json.get("publish")?.asBoolean == true) {
            state.publish(n)
            state.audit("ANNOUNCEMENT_PUBLISHED", a, "${a.name} published the announcement \"$title\".", "announcement", n.id)
        }
        ok(state.announcementJson(n), "Announcement saved.", 201)
    }
    fun Call.announcement() = state.announcements.firstOrNull { it.id == id() } ?: fail(404, "Announcement not found.", code = "not_found")
    patch("api/admin/announcements/{id}/") {
        val a = superAdmin()
        val n = announcement()
        val (title, message, type) = announcementFields()
        n.title = title; n.message = message; n.type = type; n.updatedBy = a.id; n.updatedAt = state.now()
        state.audit("ANNOUNCEMENT_UPDATED", a, "${a.name} edited the announcement \"$title\".", "announcement", n.id)
        ok(state.announcementJson(n), "Announcement saved.")
    }
    post("api/admin/announcements/{id}/publish/") {
        val a = superAdmin()
        val n = announcement()
        state.publish(n)
        state.audit("ANNOUNCEMENT_PUBLISHED", a, "${a.name} published the announcement \"${n.title}\".", "announcement", n.id)
        ok(state.announcementJson(n), "Announcement published.")
    }
    post("api/admin/announcements/{id}/deactivate/") {
        val a = superAdmin()
        val n = announcement()
        if (!n.isActive) fail(409, "This announcement is not live.", code = "announcement_not_active")
        n.isActive = false; n.deactivatedAt = state.now()
        state.audit("ANNOUNCEMENT_DEACTIVATED", a, "${a.name} took down the announcement \"${n.title}\".", "announcement", n.id)
        ok(state.announcementJson(n), "Announcement deactivated.")
    }
}
