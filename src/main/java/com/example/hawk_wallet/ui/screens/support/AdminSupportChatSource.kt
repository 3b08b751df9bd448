/*
 * Implements SupportChatSource for an admin. Every call goes to the admin endpoints of
 * SupportChatRepository for one fixed conversation id, and each result is mapped to UI models with
 * toUi. Starting a conversation is not offered.
 */
package com.example.hawk_wallet.ui.screens.support

import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.SupportChatRepository
import com.example.hawk_wallet.data.repository.SupportUpload

/** An existing conversation as an admin serves it; only members and the new-chat composer start one. */
class AdminSupportChatSource(private val repository: SupportChatRepository, private val conversationId: String) : SupportChatSource {
    /**
     * True, so SupportChatViewModel.poll keeps fetching the conversation and new member messages
     * while the chat is shown.
     */
    override val pollsConversation = true

    override suspend fun conversation(): ApiResult<SupportConversationUi> = repository.adminConversation(conversationId).map { it.toUi() }

    override suspend fun start(): ApiResult<SupportConversationUi> = NOT_AVAILABLE

    override suspend fun messages(before: String?, after: String?, limit: Int?): ApiResult<SupportMessagePage> =
        repository.adminMessages(conversationId, before, after, limit).map { page -> SupportMessagePage(page.messages.map { it.toUi() }, page.has_more) }

    override suspend fun sendText(text: String): ApiResult<SupportMessageUi> = repository.sendAdminText(conversationId, text).map { it.toUi() }

    override suspend fun sendAttachment(upload: SupportUpload, caption: String): ApiResult<SupportMessageUi> =
        repository.sendAdminAttachment(conversationId, upload, caption).map { it.toUi() }

    /**
     * The empty map block drops the response body and leaves Unit for the caller.
     */
    override suspend fun markRead(upToMessageId: String): ApiResult<Unit> = repository.markAdminRead(conversationId, upToMessageId).map { }

    /**
     * The attachment is looked up by message id alone; conversationId is not passed.
     */
    override suspend fun attachment(messageId: String): ApiResult<ByteArray> = repository.adminAttachment(messageId)

    /**
     * The result is the updated conversation, which the view model stores so the screen sees it
     * closed.
     */
    override suspend fun close(): ApiResult<SupportConversationUi> = repository.closeConversation(conversationId).map { it.toUi() }
}
