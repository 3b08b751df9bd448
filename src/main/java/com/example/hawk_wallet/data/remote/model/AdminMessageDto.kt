package com.example.hawk_wallet.data.remote.model

/** As MemberMessageDto; is_mine is true for the signed-in admin's own messages. */
data class AdminMessageDto(
    val id: String,
    val type: String,
    val text: String?,
    val file_name: String?,
    val sender_role: String,
    val sender_name: String?,
    val is_mine: Boolean,
    val created_at: String,
)
