/*
 * A team member at one level; name and masked mobile may be null.
 */
package com.example.hawk_wallet.data.remote.model

data class TeamMemberDto(val level: Int, val name: String?, val mobile_number_masked: String?, val joined_at: String)
