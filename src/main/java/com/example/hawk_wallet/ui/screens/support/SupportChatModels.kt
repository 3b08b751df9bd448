package com.example.hawk_wallet.ui.screens.support

import com.example.hawk_wallet.data.remote.model.AdminConversationDto
import com.example.hawk_wallet.data.remote.model.AdminMessageDto
import com.example.hawk_wallet.data.remote.model.MemberConversationDto
import com.example.hawk_wallet.data.remote.model.MemberMessageDto
import com.example.hawk_wallet.ui.format.DisplayFormat

enum class SupportConversationStatus { Open, Closed }

/** The admin's member picker has no filter chips: one filter for all. */
enum class ChatMemberFilter { ALL }

data class SupportMemberUi(val id: String, val name: String, val mobileNumber: String)

/** A support conversation; [member] and [isAssignedToMe] are filled on the admin side only. */
data class SupportConversationUi(
    val id: String,
    val status: SupportConversationStatus,
    val member: SupportMemberUi? = null,
    val unreadCount: Int,
    val createdAt: String,
    val updatedAt: String,
    val lastMessageAt: String?,
    val isAssignedToMe: Boolean = false,
) {
    val isOpen: Boolean get() = status == SupportConversationStatus.Open
}

/** [type] is "TEXT", "IMAGE" or "FILE"; an attachment's [text] is its caption. [sentAt] is formatted for display. */
data class SupportMessageUi(
    val id: String,
    val type: String,
    val text: String?,
    val fileName: String?,
    val senderName: String?,
    val isMine: Boolean,
    val sentAt: String,
) {
    val isAttachment: Boolean get() = type != "TEXT"
}

private fun statusOf(status: String) = if (status == "OPEN") SupportConversationStatus.Open else SupportConversationStatus.Closed

fun MemberConversationDto.toUi() = SupportConversationUi(
    id = id,
    status = statusOf(status),
    unreadCount = unread_count,
    createdAt = created_at,
    updatedAt = updated_at,
    lastMessageAt = last_message_at,
)

fun MemberMessageDto.toUi() = SupportMessageUi(id, type, text, file_name, sender_name, is_mine, DisplayFormat.dateTime(created_at))

/** The member shows by full number when the server gives it, else masked. */
fun AdminConversationDto.toUi() = SupportConversationUi(
    id = id,
    status = statusOf(status),
    member = member?.let { SupportMemberUi(it.id.toString(), it.name, it.mobile_number ?: it.mobile_number_masked) },
    unreadCount = unread_count,
    createdAt = created_at,
    updatedAt = updated_at,
    lastMessageAt = last_message_at,
    isAssignedToMe = is_assigned_to_me,
)

fun AdminMessageDto.toUi() = SupportMessageUi(id, type, text, file_name, sender_name, is_mine, DisplayFormat.dateTime(created_at))
