/*
 * A base view model for lists loaded page by page. Subclasses supply fetch, and the base keeps one
 * ListState flow and one running job. refresh cancels any running load and fetches page 1, which
 * replaces the items. loadMore appends the next page, but only when no load is active and the last
 * result said more pages exist. Errors keep the shown items and set errorMessage.
 */
package com.example.hawk_wallet.ui.screens.team

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.repository.ApiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** A list loaded page by page (pages count from 1); [loadMore] appends the next page while there is one. */
abstract class PagedListViewModel<T>(private val pageSize: Int = 20) : ViewModel() {

    /**
     * One fetched page, as the subclass returns it.
     */
    data class Page<T>(val items: List<T>, val page: Int, val hasNext: Boolean, val total: Int)

    /**
     * An immutable snapshot; every change copies it, so collectors always see a whole state.
     */
    data class ListState<T>(
        val items: List<T> = emptyList(),
        /** The page being fetched, null when idle. */
        val loadingPage: Int? = null,
        val loaded: Boolean = false,
        val page: Int = 0,
        val hasNext: Boolean = false,
        val total: Int = 0,
        val errorMessage: String? = null,
    )

    private val _listState = MutableStateFlow(ListState<T>())
    val listState: StateFlow<ListState<T>> = _listState
    /**
     * The last launched load. loadMore checks it, and refresh cancels it so an older load stops at
     * its next suspension point.
     */
    private var job: Job? = null

    /**
     * offset is the number of items already loaded (0 for page 1); a subclass may use page or
     * offset.
     */
    abstract suspend fun fetch(page: Int, pageSize: Int, offset: Int): ApiResult<Page<T>>

    /** Loads page 1 again; [showShimmer] drops the shown items first (e.g. when the filter changed). */
    fun refresh(showShimmer: Boolean = false) {
        job?.cancel()
        // Without showShimmer, the old items stay visible while page 1 loads and PagedList shows
        // its pull-to-refresh spinner.
        if (showShimmer) _listState.value = ListState()
        load(1, 0)
    }

    fun loadMore() {
        val s = _listState.value
        // Ignores calls during any load, including a page-1 refresh, and after the last page. If
        // page 3 failed, page is still 2, so the next call asks for page 3 again.
        if (job?.isActive == true || !s.hasNext) return
        // Asks for the next page at the current item count: with 40 items on page 2, it asks for
        // page 3 at offset 40.
        load(s.page + 1, s.items.size)
    }

    private fun load(page: Int, offset: Int) {
        // Clears the old error as soon as a load starts; loadingPage drives the spinners.
        _listState.update { it.copy(loadingPage = page, errorMessage = null) }
        job = viewModelScope.launch {
            val result = fetch(page, pageSize, offset)
            // Page 1 replaces the items and later pages append; the stored page number comes from
            // the result, not from the request. An error keeps the items, page and hasNext, so
            // loadMore can retry.
            _listState.update { s ->
                when (result) {
                    is ApiResult.Success -> s.copy(
                        items = if (page == 1) result.data.items else s.items + result.data.items,
                        loadingPage = null, loaded = true, page = result.data.page,
                        hasNext = result.data.hasNext, total = result.data.total,
                    )
                    is ApiResult.Error -> s.copy(loadingPage = null, loaded = true, errorMessage = result.userMessage())
                }
            }
        }
    }
}
