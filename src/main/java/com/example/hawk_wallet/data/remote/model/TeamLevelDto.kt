/*
 * One team level with its member count and commission count and total; rate may be null.
 */
package com.example.hawk_wallet.data.remote.model

data class TeamLevelDto(
    val level: Int,
    val commission_eligible: Boolean,
    val rate: String?,
    val member_count: Int,
    val commission_count: Int,
    val commission_total: String,
)
