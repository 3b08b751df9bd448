package com.example.hawk_wallet.data.remote.model

/** type is "TEXT", "IMAGE" or "FILE"; for an attachment, text is its caption. */
data class MemberMessageDto(
    val id: String,
    val type: String,
    val text: String?,
    val file_name: String?,
    val sender_role: String,
    val sender_name: String?,
    val is_mine: Boolean,
    val created_at: String,
)
