/*
 * Referral code with an optional link, team head counts and total commission as a string.
 */
package com.example.hawk_wallet.data.remote.model

data class ReferralInfoDto(
    val referral_code: String,
    val referral_link: String?,
    val direct_team_count: Int,
    val total_team_count: Int,
    val total_commission: String,
)
