/*
 * Holds one chat member's details, an optional open conversation id and an elsewhere-open flag.
 */
package com.example.hawk_wallet.data.remote.model

data class AdminChatMemberDto(
    val id: Long,
    val name: String,
    val mobile_number: String,
    val member_since: String,
    val open_conversation_id: String?,
    val has_open_conversation_elsewhere: Boolean,
)
