package com.example.hawk_wallet.ui.screens.support

/**
 * One member row in the admin chat member list. [openConversationId] is null when the
 * member has no open conversation.
 */
data class AdminChatMemberUi(
    val id: Long,
    val name: String,
    val mobileNumber: String,
    val openConversationId: String? = null,
    val busyElsewhere: Boolean = false,
)
