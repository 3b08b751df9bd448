package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.remote.model.AuditEventDto
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.data.repository.ApiResult
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** Action chips; [prefix] is sent as the action filter and matches every action that starts with it (null: all). */
enum class AuditActionFilter(val label: String, val prefix: String?) {
    ALL("All", null), OFFERS("Offers", "OFFER"), PAY_INS("Pay-ins", "PAYIN"), PAYOUTS("Payouts", "PAYOUT"),
    REGISTRATIONS("Registrations", "REGISTRATION"), RECOVERIES("Recoveries", "RECOVERY"), PASSWORDS("Passwords", "PASSWORD"),
    ADMINS("Admins", "ADMIN"), PAYMENT_METHODS("Payment methods", "PAYMENT_METHOD"),
    ANNOUNCEMENTS("Announcements", "ANNOUNCEMENT"),
}

/** The date range as typed (YYYY-MM-DD, either may be blank) and its error. */
data class AuditDateRange(val from: String = "", val to: String = "", val error: String? = null)

/** Null when the range can be sent: blank or valid days, the start not after the end. */
fun dateRangeError(from: String, to: String): String? {
    val days = listOf(from, to).map {
        if (it.isBlank()) null else runCatching { LocalDate.parse(it.trim()) }.getOrNull() ?: return "Use dates like 2024-06-30."
    }
    val (start, end) = days
    return if (start != null && end != null && start > end) "The end date is before the start date." else null
}

/** "PAYOUT_PAID" -> "Payout paid". */
fun auditLabel(code: String): String = code.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }

class AuditLogViewModel(
    private val repository: AdminManagementRepository,
) : AdminListViewModel<AuditEventDto, AuditActionFilter>(AuditActionFilter.ALL) {
    private val _dates = MutableStateFlow(AuditDateRange())
    val dates: StateFlow<AuditDateRange> = _dates.asStateFlow()
    private var applied = AuditDateRange()

    override suspend fun fetch(filter: AuditActionFilter, search: String?, page: Int): ApiResult<AdminPage<AuditEventDto>> =
        repository.auditEvents(filter.prefix, applied.from.ifBlank { null }, applied.to.ifBlank { null }, search, page)
            .map { AdminPage(items = it.events, page = it.page, hasNext = it.has_next, total = it.total) }

    override fun idOf(item: AuditEventDto): Long = item.id

    fun onDateFromChange(value: String) = _dates.update { it.copy(from = value.take(10), error = null) }

    fun onDateToChange(value: String) = _dates.update { it.copy(to = value.take(10), error = null) }

    /** Reloads from page 1 with the typed range, unless it is invalid. */
    fun applyDates() {
        val d = _dates.value
        val error = dateRangeError(d.from, d.to)
        _dates.update { it.copy(error = error) }
        if (error == null) {
            applied = d.copy(from = d.from.trim(), to = d.to.trim())
            refresh()
        }
    }
}

class AuditEventDetailViewModel(repository: AdminManagementRepository, eventId: Long) :
    AdminLoadViewModel<AuditEventDto>({ repository.auditEvent(eventId) })
