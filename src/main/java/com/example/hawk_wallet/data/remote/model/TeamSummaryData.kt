/*
 * The team overview: referral details, per-level totals and recent commissions.
 */
package com.example.hawk_wallet.data.remote.model

data class TeamSummaryData(
    val referral: ReferralInfoDto,
    val levels: List<TeamLevelDto>,
    val recent_commissions: List<CommissionDto>,
)
