/*
 * Groups a conversation, a message and a created flag into one value.
 */
package com.example.hawk_wallet.data.remote.model

data class StartAdminConversationData(
    val conversation: AdminConversationDto,
    val message: AdminMessageDto,
    val created: Boolean
)
