package com.example.hawk_wallet.data.remote.model

/** The member's own support conversation; status is "OPEN" or "CLOSED". */
data class MemberConversationDto(
    val id: String,
    val status: String,
    val unread_count: Int,
    val created_at: String,
    val updated_at: String,
    val last_message_at: String?,
)
