package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.api.SupportChatApi

class SupportChatRepository(private val api: SupportChatApi) {
    /** The member's own conversation, null while they have none. */
    suspend fun memberConversation() = safeApiCall { api.memberConversation() }.map { it.conversation }
}
