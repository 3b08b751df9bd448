package com.example.hawk_wallet.ui.screens.support

import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.SupportUpload

/** The answer of a call a side of the chat does not offer (a member closing, an admin starting). */
val NOT_AVAILABLE = ApiResult.Error("This action is not available here.")

/**
 * One support conversation as the chat screen drives it: the member's own or one an admin serves.
 * [conversation] is null while a member has none; [pollsConversation] asks the screen to fetch new messages while open.
 */
interface SupportChatSource {
    val pollsConversation: Boolean
    suspend fun conversation(): ApiResult<SupportConversationUi?>
    suspend fun start(): ApiResult<SupportConversationUi>
    suspend fun messages(before: String?, after: String?, limit: Int?): ApiResult<SupportMessagePage>
    suspend fun sendText(text: String): ApiResult<SupportMessageUi>
    suspend fun sendAttachment(upload: SupportUpload, caption: String): ApiResult<SupportMessageUi>
    suspend fun markRead(upToMessageId: String): ApiResult<Unit>
    suspend fun attachment(messageId: String): ApiResult<ByteArray>
    suspend fun close(): ApiResult<SupportConversationUi>
}

/** Messages oldest first; [hasMore] tells whether more remain the way the page was asked (older ones, unless `after` was given). */
data class SupportMessagePage(val messages: List<SupportMessageUi>, val hasMore: Boolean)
