/*
 * Holds one support conversation's state and makes every network call through a SupportChatSource.
 * refresh loads the conversation and its newest page, then marks them read. loadOlder puts earlier
 * pages in front, poll appends newer ones while skipping ids already shown, and a send appends the
 * server's copy of the message. Sends run one at a time and first start the conversation when none
 * is open; download keeps fetched attachment bytes in state by message id.
 */
package com.example.hawk_wallet.ui.screens.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.SupportChatRepository
import com.example.hawk_wallet.data.repository.SupportUpload
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Messages per request, for the first load, for older pages and for each poll.
 */
private const val PAGE_SIZE = 20
private const val POLL_INTERVAL_MS = 10_000L
/**
 * Error code meaning the conversation closed before a send went through.
 */
private const val CONVERSATION_CLOSED = "conversation_closed"

/** [downloads] holds the attachments fetched so far, by message id. */
data class SupportChatUiState(
    val conversation: SupportConversationUi? = null,
    val messages: List<SupportMessageUi> = emptyList(),
    val hasMore: Boolean = false,
    val isLoading: Boolean = true,
    val isLoadingOlder: Boolean = false,
    val isSending: Boolean = false,
    val draft: String = "",
    val downloads: Map<String, ByteArray> = emptyMap(),
    val error: String? = null,
)

/**
 * One support conversation over [source] (every call goes through it; [repository] is what callers hand in beside it).
 * Opening loads the newest page and marks it read; a send first starts the conversation when none is open.
 */
class SupportChatViewModel(val source: SupportChatSource, repository: SupportChatRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(SupportChatUiState())
    val uiState: StateFlow<SupportChatUiState> = _uiState

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            val conversation = source.conversation()
            // With no conversation, as for a member who has none yet, no messages are fetched.
            // page stays null, which the else branch turns into an empty list.
            val page = if (conversation is ApiResult.Success && conversation.data != null) source.messages(null, null, PAGE_SIZE) else null
            _uiState.update { s ->
                when {
                    // A conversation error is checked before a page error; on either one, the
                    // messages already shown are kept.
                    conversation is ApiResult.Error -> s.copy(isLoading = false, error = conversation.message)
                    page is ApiResult.Error -> s.copy(isLoading = false, error = page.message)
                    else -> s.copy(
                        isLoading = false,
                        conversation = (conversation as ApiResult.Success).data,
                        messages = (page as? ApiResult.Success)?.data?.messages.orEmpty(),
                        hasMore = (page as? ApiResult.Success)?.data?.hasMore ?: false,
                    )
                }
            }
            // Runs after the state update, so it sees the new last message and the new unread
            // count.
            markRead()
        }
    }

    fun loadOlder() {
        val state = _uiState.value
        // The first message is the cursor, so an empty chat has nothing older to ask for.
        val first = state.messages.firstOrNull() ?: return
        if (!state.hasMore || state.isLoadingOlder) return
        _uiState.update { it.copy(isLoadingOlder = true) }
        viewModelScope.launch {
            val page = source.messages(first.id, null, PAGE_SIZE)
            // The older page is oldest first, so it goes in front of the current list: m1, m2
            // before m3, m4 gives m1 to m4.
            _uiState.update { s ->
                when (page) {
                    is ApiResult.Success -> s.copy(isLoadingOlder = false, messages = page.data.messages + s.messages, hasMore = page.data.hasMore)
                    is ApiResult.Error -> s.copy(isLoadingOlder = false, error = page.message)
                }
            }
        }
    }

    /** While the screen shows: fetches the conversation and newer messages every [POLL_INTERVAL_MS], if the source polls. */
    suspend fun poll() {
        // A source that does not poll returns at once. Otherwise the loop runs until the caller's
        // coroutine is cancelled.
        while (source.pollsConversation) {
            // Waits before fetching, so the first poll comes ten seconds after start and does not
            // overlap the load made by refresh.
            delay(POLL_INTERVAL_MS)
            // A failed fetch, or no conversation yet, skips this round without showing an error;
            // the next round tries again.
            val conversation = (source.conversation() as? ApiResult.Success)?.data ?: continue
            // Asks only for messages after the newest one shown. With none shown, after is null
            // and the newest page comes.
            val page = source.messages(null, _uiState.value.messages.lastOrNull()?.id, PAGE_SIZE) as? ApiResult.Success ?: continue
            _uiState.update { s ->
                s.copy(conversation = conversation, messages = s.messages + page.data.messages.filter { m -> s.messages.none { it.id == m.id } })
            }
            // Newly polled messages are marked read while the chat is open.
            markRead()
        }
    }

    fun onDraftChange(text: String) = _uiState.update { it.copy(draft = text) }

    fun sendText() {
        // Trimmed, so a draft of only whitespace sends nothing.
        val text = _uiState.value.draft.trim()
        if (text.isNotEmpty()) send { source.sendText(text) }
    }

    /** The draft, if any, goes along as the caption. */
    fun sendAttachment(upload: SupportUpload) {
        // With no draft, an empty caption is sent; on success send clears the draft.
        val caption = _uiState.value.draft.trim()
        send { source.sendAttachment(upload, caption) }
    }

    fun download(messageId: String) {
        viewModelScope.launch {
            // On failure the message goes into error and shows in the banner; the attachment keeps
            // its Download button.
            val result = source.attachment(messageId)
            _uiState.update { s ->
                when (result) {
                    is ApiResult.Success -> s.copy(downloads = s.downloads + (messageId to result.data))
                    is ApiResult.Error -> s.copy(error = result.message)
                }
            }
        }
    }

    /** Closes the conversation (admins); the answer is the closed conversation. */
    fun close() {
        viewModelScope.launch {
            val result = source.close()
            _uiState.update { s ->
                when (result) {
                    is ApiResult.Success -> s.copy(conversation = result.data)
                    is ApiResult.Error -> s.copy(error = result.message)
                }
            }
        }
    }

    /**
     * The isSending check and the flag are set before launching, so a second tap before the first
     * send ends is ignored.
     */
    private fun send(call: suspend () -> ApiResult<SupportMessageUi>) {
        if (_uiState.value.isSending) return
        _uiState.update { it.copy(isSending = true, error = null) }
        viewModelScope.launch {
            // If starting fails, that error is reported and call never runs; call runs only once a
            // conversation is open.
            val result = startIfNeeded() ?: call()
            _uiState.update { s ->
                when (result) {
                    is ApiResult.Success -> s.copy(isSending = false, draft = "", messages = s.messages + result.data)
                    // Closed meanwhile (by an admin): the next send reopens it.
                    is ApiResult.Error -> s.copy(
                        isSending = false,
                        error = result.message,
                        conversation = if (result.code == CONVERSATION_CLOSED) s.conversation?.copy(status = SupportConversationStatus.Closed) else s.conversation,
                    )
                }
            }
        }
    }

    /** Starts (or reopens) the conversation unless one is open; the error if that fails. */
    private suspend fun startIfNeeded(): ApiResult.Error? {
        // An open conversation needs nothing. A missing or closed one goes through source.start,
        // which the admin source answers with NOT_AVAILABLE.
        if (_uiState.value.conversation?.isOpen == true) return null
        return when (val started = source.start()) {
            is ApiResult.Success -> null.also { _uiState.update { it.copy(conversation = started.data) } }
            is ApiResult.Error -> started
        }
    }

    /** Marks everything up to the last message read when the conversation counts unread ones. */
    private suspend fun markRead() {
        val state = _uiState.value
        val last = state.messages.lastOrNull() ?: return
        // Skips the call when nothing is unread; a missing conversation counts as zero.
        if ((state.conversation?.unreadCount ?: 0) == 0) return
        // If the call fails, the unread count stays, so the next refresh or poll asks again.
        if (source.markRead(last.id) is ApiResult.Success) {
            _uiState.update { it.copy(conversation = it.conversation?.copy(unreadCount = 0)) }
        }
    }
}
