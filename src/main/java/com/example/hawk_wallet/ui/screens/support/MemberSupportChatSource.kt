/*
 * Adapts the member-side calls of SupportChatRepository to the SupportChatSource interface. Each
 * method forwards its arguments to the matching repository call and passes the result through
 * ApiResult.map, usually converting data models to UI models with toUi.
 */
package com.example.hawk_wallet.ui.screens.support

import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.SupportChatRepository
import com.example.hawk_wallet.data.repository.SupportUpload

class MemberSupportChatSource(private val repository: SupportChatRepository) : SupportChatSource {

    override val pollsConversation = true

    /**
     * A null conversation stays null after mapping, so callers must handle the no-conversation
     * case.
     */
    override suspend fun conversation(): ApiResult<SupportConversationUi?> =
        repository.memberConversation().map { it?.toUi() }

    override suspend fun start(): ApiResult<SupportConversationUi> =
        repository.startConversation().map { it.toUi() }

    override suspend fun messages(
        before: String?,
        after: String?,
        limit: Int?
    ): ApiResult<SupportMessagePage> =
        repository.memberMessages(before, after, limit).map { page ->
            SupportMessagePage(page.messages.map { it.toUi() }, page.has_more)
        }

    override suspend fun sendText(text: String): ApiResult<SupportMessageUi> =
        repository.sendMemberText(text).map { it.toUi() }

    override suspend fun sendAttachment(upload: SupportUpload, caption: String): ApiResult<SupportMessageUi> =
        repository.sendMemberAttachment(upload, caption).map { it.toUi() }

    /**
     * Whatever the repository returns is dropped, leaving only success or failure.
     */
    override suspend fun markRead(upToMessageId: String): ApiResult<Unit> =
        repository.markMemberRead(upToMessageId).map { Unit }

    /**
     * The raw bytes are returned without any mapping.
     */
    override suspend fun attachment(messageId: String): ApiResult<ByteArray> =
        repository.memberAttachment(messageId)

    // Members cannot close a conversation themselves.
    override suspend fun close(): ApiResult<SupportConversationUi> = NOT_AVAILABLE
}
