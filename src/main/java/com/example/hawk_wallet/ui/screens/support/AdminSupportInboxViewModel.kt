/*
 * Keeps the admin inbox list. Each load asks the repository for one page of conversations for the
 * current filter, then either replaces the list (page 1) or appends to it. Only one load runs at a
 * time: starting another cancels the previous job, so a late answer for an old tab cannot land in
 * a new one. Nothing loads when the view model is created; the screen has to call refresh.
 */
package com.example.hawk_wallet.ui.screens.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.SupportChatRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The inbox tabs; [apiStatus] is the status the list is asked for (null: all). */
enum class InboxFilter(val apiStatus: String?) { All(null), Open("OPEN"), Closed("CLOSED") }

/** [nextPage] is null on the last page; [loaded] once a first page came for the current tab. */
data class AdminSupportInboxUiState(
    val conversations: List<SupportConversationUi> = emptyList(),
    val nextPage: Int? = null,
    val filter: InboxFilter = InboxFilter.All,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val searchQuery: String = "",
    val loadFailed: Boolean = false,
    val loaded: Boolean = false,
)

/** The admin's support conversations, one tab and a page at a time; another tab starts again at page 1. */
class AdminSupportInboxViewModel(private val repository: SupportChatRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(AdminSupportInboxUiState())
    val uiState: StateFlow<AdminSupportInboxUiState> = _uiState
    /**
     * The running load, kept so that the next load can cancel it.
     */
    private var job: Job? = null

    fun refresh() = load(1)

    fun selectFilter(filter: InboxFilter) {
        // Selecting the current tab again does nothing, so the list is neither cleared nor
        // reloaded.
        if (filter == _uiState.value.filter) return
        // The list is emptied at once, so rows from the old tab never show under the new one.
        _uiState.update { it.copy(filter = filter, conversations = emptyList(), nextPage = null, loaded = false) }
        load(1)
    }

    fun loadMore() {
        val s = _uiState.value
        // Skips the call on the last page and while a first-page or later-page load is running.
        if (s.nextPage != null && !s.isLoading && !s.isLoadingMore) load(s.nextPage)
    }

    private fun load(page: Int) {
        job?.cancel()
        // A first-page load also clears isLoadingMore, because the cancelled page load would
        // otherwise leave it set.
        _uiState.update { if (page == 1) it.copy(isLoading = true, isLoadingMore = false) else it.copy(isLoadingMore = true) }
        val filter = _uiState.value.filter
        job = viewModelScope.launch {
            val result = repository.adminConversations(filter.apiStatus, page)
            _uiState.update { s ->
                when (result) {
                    is ApiResult.Success -> {
                        val rows = result.data.conversations.map { it.toUi() }
                        // Later pages are deduplicated by id, so a conversation that moved between
                        // pages shows only once: page 1 with a, b and page 2 with b, c gives a, b,
                        // c. nextPage follows the server's page number, so page 2 with has_next
                        // gives 3.
                        s.copy(
                            conversations = if (page == 1) rows else (s.conversations + rows).distinctBy { it.id },
                            nextPage = if (result.data.has_next) result.data.page + 1 else null,
                            isLoading = false, isLoadingMore = false, loadFailed = false, loaded = true,
                        )
                    }
                    is ApiResult.Error -> s.copy(isLoading = false, isLoadingMore = false, loadFailed = true)
                }
            }
        }
    }
}
