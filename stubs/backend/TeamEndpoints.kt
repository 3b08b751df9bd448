// Backend stand-in (the app's own server can't be had): the member's team. Who invited whom comes from seed.json
// ("referrals"); levels, counts and commissions are computed on every call. Commission: each successful order payment
// in the ledger (State.transactions) earns the payer's uplines its amount times the rate of their level above the payer.
package stubs.backend

import java.math.BigDecimal
import java.math.RoundingMode

class Referral(val accountId: Long = 0, val referredBy: Long = 0)
private class TeamSeed(val referrals: List<Referral> = emptyList())

class CommissionRow(
    val id: String, val amount: String, val level: Int, val rate: String, val baseAmount: String, val sourceName: String?,
    val sourceMobileNumberMasked: String?, val payinId: Long, val orderReference: String?, val createdAt: String,
)

/** Percent earned per level (index 0 = level 1); deeper levels earn nothing. */
private val levelRates = listOf("1.00", "0.50", "0.25").map(::BigDecimal)
/** Who invited whom, from the seed (no endpoint changes it). */
private val referrals by lazy { State::class.java.getResourceAsStream("/stubs/backend/seed.json")!!.reader().use { gson.fromJson(it, TeamSeed::class.java) }.referrals }

/** The commission on [base] at [level] (1 = direct inviter), or null past the paid levels. */
fun commission(base: BigDecimal, level: Int): BigDecimal? =
    levelRates.getOrNull(level - 1)?.let { (base * it).divide(BigDecimal(100), 2, RoundingMode.HALF_UP) }
/** [accountId]'s inviters up the paid levels, nearest first. */
fun uplines(accountId: Long): List<Long> = generateSequence(referrals.firstOrNull { it.accountId == accountId }?.referredBy) { id ->
    referrals.firstOrNull { it.accountId == id }?.referredBy
}.take(levelRates.size).toList()

fun referralCode(a: Account) = "HW" + a.id.toString().padStart(4, '0')
fun maskMobile(mobile: String) = mobile.take(2) + "******" + mobile.takeLast(2)
private fun sum(rows: List<CommissionRow>) = rows.fold(BigDecimal.ZERO) { s, c -> s + BigDecimal(c.amount) }.setScale(2).toPlainString()

fun Router.teamEndpoints() {
    /** Everyone below [root], with their level (1 = invited by root). */
    fun State.downline(root: Account): List<Pair<Account, Int>> {
        val out = mutableListOf<Pair<Account, Int>>()
        var frontier = setOf(root.id)
        var level = 1
        while (frontier.isNotEmpty()) {
            frontier = referrals.filter { it.referredBy in frontier }.map { it.accountId }.toSet()
            frontier.mapNotNull(::account).forEach { out += it to level }
            level++
        }
        return out
    }

    fun State.commissions(me: Account): List<CommissionRow> {
        val levels = downline(me).associate { (a, l) -> a.id to l }
        return transactions.filter { it.type == "ORDER_PAYMENT" && it.status == "SUCCESS" }.mapNotNull { p ->
            val level = levels[p.accountId] ?: return@mapNotNull null
            val rate = levelRates.getOrNull(level - 1) ?: return@mapNotNull null
            val source = account(p.accountId)
            val base = p.amount.abs().setScale(2)
            CommissionRow("${p.id}-${me.id}", commission(base, level)!!.toPlainString(), level,
                rate.toPlainString(), base.toPlainString(), source?.name, source?.mobile?.let(::maskMobile), p.id, p.reference, p.createdAt)
        }.sortedByDescending { it.createdAt }
    }

    get("api/team/summary/") {
        val me = member()
        val team = state.downline(me)
        val commissions = state.commissions(me)
        val code = referralCode(me)
        ok(mapOf(
            "referral" to mapOf("referral_code" to code, "referral_link" to "https://hawkwallet.example/register?ref=$code",
                "direct_team_count" to team.count { it.second == 1 }, "total_team_count" to team.size, "total_commission" to sum(commissions)),
            "levels" to (1..maxOf(levelRates.size, team.maxOfOrNull { it.second } ?: 0)).map { l ->
                mapOf("level" to l, "commission_eligible" to (l <= levelRates.size), "rate" to levelRates.getOrNull(l - 1)?.toPlainString(),
                    "member_count" to team.count { it.second == l }, "commission_count" to commissions.count { it.level == l },
                    "commission_total" to sum(commissions.filter { it.level == l }))
            },
            "recent_commissions" to commissions.take(3),
        ))
    }

    get("api/team/members/") {
        val level = query["level"]?.toIntOrNull()
        val rows = state.downline(member()).filter { level == null || it.second == level }
            .sortedWith(compareBy<Pair<Account, Int>> { it.second }.thenByDescending { it.first.createdAt })
        paged(rows, "members") { (a, l) -> mapOf("level" to l, "name" to a.name, "mobile_number_masked" to maskMobile(a.mobile), "joined_at" to a.createdAt) }
    }

    get("api/team/commissions/") { paged(state.commissions(member()), "commissions") { it } }
}

/** One page of [rows] (query page from 1, page_size) under [key], with page, has_next and total. */
fun <T> Call.paged(rows: List<T>, key: String, row: (T) -> Any?): Reply {
    val page = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    val size = query["page_size"]?.toIntOrNull()?.coerceIn(1, 100) ?: 20
    val from = (page - 1) * size
    return ok(mapOf(key to rows.drop(from).take(size).map(row), "page" to page, "has_next" to (from + size < rows.size), "total" to rows.size))
}
