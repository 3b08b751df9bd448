/*
 * Implements the chat-source contract for one admin-to-member chat. Its only state is the started
 * conversation id, which is held in a flow that callers can observe. Only conversation() and
 * sendText() set that id, and nothing shown clears it. Until the id is set, reads return empty
 * results and attachment sends return errors. After that, each call passes the id to the
 * repository and maps the returned objects to UI models.
 */
package com.example.hawk_wallet.ui.screens.support

import com.example.hawk_wallet.data.remote.model.AdminChatMemberDto
import com.example.hawk_wallet.data.remote.model.AdminMessageDto
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.SupportChatRepository
import com.example.hawk_wallet.data.repository.SupportUpload
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Starts (or continues) an admin-initiated conversation with one member. Before the conversation
 * exists we can only peek whether the member has one open ([AdminChatMemberDto.open_conversation_id]);
 * the conversation is only created by [sendText], which also delivers the admin's first message.
 *
 * Once it exists, [conversationId] is set and every call delegates to the repository's
 * conversation endpoints.
 */
class AdminNewChatSource(
    private val repository: SupportChatRepository,
    private val memberId: Long,
) : SupportChatSource {

    override val pollsConversation: Boolean = false

    /**
     * Starts as null. Once set, it is exposed read-only through startedConversationId, so
     * observers see the switch to a live conversation.
     */
    private val _startedConversationId = MutableStateFlow<String?>(null)
    val startedConversationId: StateFlow<String?> = _startedConversationId

    private val conversationId: String?
        get() = _startedConversationId.value

    override suspend fun conversation(): ApiResult<SupportConversationUi> {
        val id = conversationId
        // Once an id is known, the member lookup is skipped and the conversation is fetched
        // directly.
        if (id != null) return repository.adminConversation(id).map { it.toUi() }

        return when (val member = repository.chatMember(memberId)) {
            is ApiResult.Success -> {
                // An existing open id takes precedence over the elsewhere flag. For example,
                // open_conversation_id "c1" sets the id to "c1" before the fetch, so the id stays
                // set even if that fetch then fails.
                val existing = member.data.open_conversation_id
                when {
                    // An already open conversation turns this composer back into the regular one.
                    existing != null -> {
                        _startedConversationId.value = existing
                        repository.adminConversation(existing).map { it.toUi() }
                    }
                    // Reached only when the member has no open conversation here but does have one
                    // elsewhere. The result is an error, not an empty view.
                    member.data.has_open_conversation_elsewhere -> ApiResult.Error(OPEN_ELSEWHERE)
                    else ->
                        // A never-used view: the member header with nothing loaded.
                        ApiResult.Success(
                            SupportConversationUi(
                                id = "",
                                status = SupportConversationStatus.Open,
                                unreadCount = 0,
                                lastMessageAt = null,
                                createdAt = "",
                                member = SupportMemberUi(
                                    id = memberId.toString(),
                                    name = member.data.name,
                                    mobileNumber = member.data.mobile_number,
                                ),
                                updatedAt = "",
                                isAssignedToMe = true,
                            ),
                            message = member.message,
                        )
                }
            }
            is ApiResult.Error -> member
        }
    }

    override suspend fun start(): ApiResult<SupportConversationUi> = NOT_AVAILABLE

    override suspend fun messages(
        before: String?,
        after: String?,
        limit: Int?,
    ): ApiResult<SupportMessagePage> {
        // With no conversation, the result is an empty page whose has-more flag is false, so there
        // are no further pages to request.
        val id = conversationId ?: return ApiResult.Success(SupportMessagePage(emptyList(), false), "")
        return repository.adminMessages(id, before, after, limit).map { page ->
            SupportMessagePage(page.messages.map(AdminMessageDto::toUi), page.has_more)
        }
    }

    override suspend fun sendText(text: String): ApiResult<SupportMessageUi> {
        val id = conversationId
        if (id != null) {
            return repository.sendAdminText(id, text).map { it.toUi() }
        }
        // The first reply is what creates the conversation.
        return when (val started = repository.startAdminConversation(memberId, text)) {
            is ApiResult.Success -> {
                // The id is stored before returning, so later sends, read marks and close use the
                // conversation-scoped endpoints.
                _startedConversationId.value = started.data.conversation.id
                ApiResult.Success(started.data.message.toUi(), started.message)
            }
            is ApiResult.Error -> started
        }
    }

    override suspend fun sendAttachment(upload: SupportUpload, caption: String): ApiResult<SupportMessageUi> {
        // Attachments cannot start a conversation; only sendText can create one.
        val id = conversationId
            ?: return ApiResult.Error(TEXT_FIRST)
        return repository.sendAdminAttachment(id, upload, caption).map { it.toUi() }
    }

    override suspend fun markRead(upToMessageId: String): ApiResult<Unit> {
        // With no conversation there is nothing to mark, so the call reports success without
        // calling the repository.
        val id = conversationId ?: return ApiResult.Success(Unit, "")
        return repository.markAdminRead(id, upToMessageId).map { }
    }

    /**
     * Looks up by message id alone, so it does not depend on whether a conversation has started.
     */
    override suspend fun attachment(messageId: String): ApiResult<ByteArray> =
        repository.adminAttachment(messageId)

    override suspend fun close(): ApiResult<SupportConversationUi> {
        // Closing requires an id that was already set by conversation() or sendText().
        val id = conversationId ?: return NOT_AVAILABLE
        return repository.closeConversation(id).map { it.toUi() }
    }

    private companion object {
        const val OPEN_ELSEWHERE =
            "This member already has an open conversation with another admin."
        const val TEXT_FIRST =
            "Send a text message first to start the conversation."
    }
}
