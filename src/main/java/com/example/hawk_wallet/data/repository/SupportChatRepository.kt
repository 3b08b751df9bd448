package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.api.SupportChatApi
import com.example.hawk_wallet.data.remote.model.MarkSupportReadRequest
import com.example.hawk_wallet.data.remote.model.SendSupportTextRequest
import okhttp3.RequestBody.Companion.toRequestBody

class SupportChatRepository(private val api: SupportChatApi) {
    /** The member's own conversation, null while they have none. */
    suspend fun memberConversation() = safeApiCall { api.memberConversation() }.map { it.conversation }

    /** Opens the member's conversation (reopens a closed one); the answer always holds it. */
    suspend fun startConversation() = safeApiCall { api.startConversation() }.map { it.conversation!! }

    suspend fun memberMessages(before: String?, after: String?, limit: Int?) = safeApiCall { api.memberMessages(before, after, limit) }

    suspend fun sendMemberText(text: String) = safeApiCall { api.sendMemberText(SendSupportTextRequest(text)) }

    suspend fun sendMemberAttachment(upload: SupportUpload, caption: String) = safeApiCall {
        api.sendMemberAttachment(upload.type.toRequestBody(), caption.toRequestBody(), upload.part())
    }

    suspend fun markMemberRead(upToMessageId: String) = safeApiCall { api.markMemberRead(MarkSupportReadRequest(upToMessageId)) }

    suspend fun memberAttachment(messageId: String) = safeBytesCall { api.memberAttachment(messageId) }
}
