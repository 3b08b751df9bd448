/*
 * Support chat for both sides: member calls address the member's own conversation without an id,
 * while admin calls take a conversation id or a member id. Text goes as a JSON body; attachments
 * go as multipart, with the upload's type and the caption as separate parts. Attachment downloads
 * come back as raw bytes through safeBytesCall.
 */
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

    /**
     * before, after and limit pass through as given, and any of them may be null.
     */
    suspend fun memberMessages(before: String?, after: String?, limit: Int?) = safeApiCall { api.memberMessages(before, after, limit) }

    suspend fun sendMemberText(text: String) = safeApiCall { api.sendMemberText(SendSupportTextRequest(text)) }

    /**
     * type is derived from the mime type, so image/png goes as IMAGE and application/pdf as FILE;
     * the caption is sent even when empty.
     */
    suspend fun sendMemberAttachment(upload: SupportUpload, caption: String) = safeApiCall {
        api.sendMemberAttachment(upload.type.toRequestBody(), caption.toRequestBody(), upload.part())
    }

    /**
     * Takes a non-null id, so this call always marks up to a specific message and never marks
     * everything at once.
     */
    suspend fun markMemberRead(upToMessageId: String) = safeApiCall { api.markMemberRead(MarkSupportReadRequest(upToMessageId)) }

    /**
     * Raw bytes on success; an error still decodes the JSON envelope into an ApiResult.Error.
     */
    suspend fun memberAttachment(messageId: String) = safeBytesCall { api.memberAttachment(messageId) }

    suspend fun adminConversations(status: String?, page: Int) = safeApiCall { api.adminConversations(status, page) }

    suspend fun chatMembers(search: String?, page: Int) = safeApiCall { api.chatMembers(search, page) }

    suspend fun chatMember(memberId: Long) = safeApiCall { api.chatMember(memberId) }

    /** Sends the admin's first message to a member, adopting the member's open conversation if there is one. */
    suspend fun startAdminConversation(memberId: Long, text: String) =
        safeApiCall { api.startAdminConversation(memberId, SendSupportTextRequest(text)) }

    suspend fun adminConversation(id: String) = safeApiCall { api.adminConversation(id) }

    suspend fun adminMessages(id: String, before: String?, after: String?, limit: Int?) =
        safeApiCall { api.adminMessages(id, before, after, limit) }

    suspend fun sendAdminText(id: String, text: String) = safeApiCall { api.sendAdminText(id, SendSupportTextRequest(text)) }

    suspend fun sendAdminAttachment(id: String, upload: SupportUpload, caption: String) = safeApiCall {
        api.sendAdminAttachment(id, upload.type.toRequestBody(), caption.toRequestBody(), upload.part())
    }

    /**
     * Like markMemberRead, it always sends a concrete message id, here scoped to the given
     * conversation.
     */
    suspend fun markAdminRead(id: String, upToMessageId: String) = safeApiCall { api.markAdminRead(id, MarkSupportReadRequest(upToMessageId)) }

    suspend fun closeConversation(id: String) = safeApiCall { api.closeConversation(id) }

    suspend fun adminAttachment(messageId: String) = safeBytesCall { api.adminAttachment(messageId) }
}
