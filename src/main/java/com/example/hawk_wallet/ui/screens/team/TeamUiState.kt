package com.example.hawk_wallet.ui.screens.team

import com.example.hawk_wallet.data.remote.model.CommissionDto
import com.example.hawk_wallet.data.remote.model.ReferralInfoDto
import com.example.hawk_wallet.data.remote.model.TeamLevelDto
import com.example.hawk_wallet.data.remote.model.TeamMemberDto
import com.example.hawk_wallet.data.remote.model.TeamSummaryData
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.ui.format.DisplayFormat

/**
 * A 401 always shows the session message, and the server's own message is ignored.
 */
private const val HTTP_UNAUTHORIZED = 401

private const val SESSION_EXPIRED = "Your session has expired. Please log in again."

/** How an error reads on screen; a 401 reads as an expired session. */
fun ApiResult.Error.userMessage(): String =
    if (statusCode == HTTP_UNAUTHORIZED) SESSION_EXPIRED else message

/** What the copy button on the invite card copies. */
enum class InviteCopy { LINK, CODE }

/** Referral code and referral link as shown on the invite card. [link] is null
 *  unless the backend sent a usable http(s) link. */
data class ReferralUi(
    val code: String,
    val link: String?,
    val directTeam: String,
    val totalTeam: String,
    val totalCommission: String,
    val isEmpty: Boolean,
)

/** Text copied for the chosen [InviteCopy]; the link falls back to the code. */
fun ReferralUi.copyText(what: InviteCopy): String = when (what) {
    InviteCopy.LINK -> link ?: code
    InviteCopy.CODE -> code
}

/** The share text for the invite. */
fun ReferralUi.inviteMessage(): String = if (link != null) {
    "Join Coinwise using my referral link!\n\n$link\n\nReferral Code: $code"
} else {
    "Join me on Coinwise! Use my referral code $code when you register."
}

/** One row of the team level table. */
data class TeamLevelUi(
    val level: Int,
    val commissionEligible: Boolean,
    val rate: String?,
    val memberCount: Int,
    val commissionCount: Int,
    val commissionEarned: String,
)

/** A team member with masked identity. */
data class TeamMemberUi(
    val key: String,
    val level: Int,
    val name: String?,
    val mobile: String?,
    val joinedAt: String?,
)

/** One commission entry. */
data class CommissionUi(
    val key: String,
    val amount: String,
    val level: Int,
    val rate: String,
    val baseAmount: String,
    val sourceName: String?,
    val sourceMobile: String?,
    val payinId: Long?,
    val orderReference: String?,
    val createdAt: String,
)

/**
 * isEmpty depends only on total_team_count. Zero members means empty even when a commission total
 * is present.
 */
fun ReferralInfoDto.toUi() = ReferralUi(
    code = referral_code.trim(),
    // Only a trimmed http(s) link is kept, and only when a referral code exists.
    link = referral_link?.trim()?.takeIf {
        /**
         * A link is dropped when the code is blank or the scheme isn't http(s), so copying the
         * LINK falls back to the code.
         */
        referral_code.isNotBlank() && (it.startsWith("https://") || it.startsWith("http://"))
    },
    directTeam = direct_team_count.toString(),
    totalTeam = total_team_count.toString(),
    totalCommission = DisplayFormat.rupees(total_commission),
    isEmpty = total_team_count == 0,
)

fun TeamLevelDto.toUi() = TeamLevelUi(
    level = level,
    commissionEligible = commission_eligible,
    // Levels that don't pay show no rate.
    rate = if (commission_eligible && rate != null) DisplayFormat.percent(rate) else null,
    memberCount = member_count,
    commissionCount = commission_count,
    commissionEarned = DisplayFormat.rupees(commission_total),
)

/**
 * `index` is the absolute position in the list. With offset 20, the third item of a page gets a
 * key starting "22-".
 */
fun TeamMemberDto.toUi(index: Int) = TeamMemberUi(
    // Position-qualified so members with the same level, mobile and join time
    // still get distinct keys.
    key = "$index-$level-$mobile_number_masked-$joined_at",
    level = level,
    name = name,
    mobile = mobile_number_masked,
    joinedAt = DisplayFormat.dateTime(joined_at),
)

/**
 * The backend id is used as the list key as is, unlike member keys, which include the position.
 */
fun CommissionDto.toUi() = CommissionUi(
    key = id,
    amount = DisplayFormat.rupees(amount),
    level = level,
    rate = DisplayFormat.percent(rate),
    baseAmount = DisplayFormat.rupees(base_amount),
    sourceName = source_name,
    sourceMobile = source_mobile_number_masked,
    payinId = payin_id,
    orderReference = order_reference,
    createdAt = DisplayFormat.dateTime(created_at),
)

/** What the team screen shows; [loaded] turns true once the first load ended, either way. */
data class TeamUiState(
    val referral: ReferralUi? = null,
    val levels: List<TeamLevelUi> = emptyList(),
    val recentCommissions: List<CommissionUi> = emptyList(),
    val isLoading: Boolean = false,
    val loaded: Boolean = false,
    val errorMessage: String? = null,
)

fun TeamSummaryData.toUiState() = TeamUiState(
    referral = referral.toUi(),
    levels = levels.map { it.toUi() },
    recentCommissions = recent_commissions.map { it.toUi() },
    loaded = true,
)
