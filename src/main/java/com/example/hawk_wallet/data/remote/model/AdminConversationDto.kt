package com.example.hawk_wallet.data.remote.model

/** status is "OPEN" or "CLOSED"; last_message_at is null before the first message. */
data class AdminConversationDto(
    val id: String,
    val status: String,
    val member: AdminMemberSummaryDto?,
    val unread_count: Int,
    val created_at: String,
    val updated_at: String,
    val last_message_at: String?,
    val is_assigned_to_me: Boolean,
)
