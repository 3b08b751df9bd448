/*
 * One page of team members; has_next tells whether another page follows.
 */
package com.example.hawk_wallet.data.remote.model

data class TeamMembersData(val members: List<TeamMemberDto>, val page: Int, val has_next: Boolean, val total: Int)
