/*
 * Keeps the state of a paged admin list and loads its pages through the subclass's fetch. Every
 * loading action goes through load, which cancels the running request before starting a new one,
 * so only the newest request writes its result. Page 1 replaces the rows, and a later page appends
 * its rows with duplicate ids removed. A failed page 1 clears the list, while a failed later page
 * only sets error.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.repository.ApiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * total is the server's count over all pages and is stored as totalCount.
 */
data class AdminPage<T>(val items: List<T>, val page: Int, val hasNext: Boolean, val total: Int)

enum class AdminListStatus { Loading, Loaded, Error }

/** [error] with status Loaded is a failed next page; the loaded rows stay. */
data class AdminListUiState<T, F>(
    val status: AdminListStatus = AdminListStatus.Loading,
    val items: List<T> = emptyList(),
    val filter: F? = null,
    val searchInput: String = "",
    val search: String = "",
    val page: Int = 0,
    val hasNext: Boolean = false,
    val totalCount: Int = 0,
    val error: String? = null,
)

/** A paged, searchable, filterable admin list; a new filter or search starts again at page 1. */
abstract class AdminListViewModel<T, F>(initialFilter: F) : ViewModel() {
    private val _uiState = MutableStateFlow(AdminListUiState<T, F>(filter = initialFilter))
    val uiState: StateFlow<AdminListUiState<T, F>> = _uiState.asStateFlow()
    /**
     * The load currently running, if any; each new load cancels it first.
     */
    private var job: Job? = null

    abstract suspend fun fetch(filter: F, search: String?, page: Int): ApiResult<AdminPage<T>>
    abstract fun idOf(item: T): Long

    fun refresh() = load(1)

    fun loadMore() {
        val s = _uiState.value
        // A next page loads only after a successful page, when the server reported more pages and
        // nothing is loading. This absorbs the footer's repeated calls and refuses any call after
        // a failed first page.
        if (s.status == AdminListStatus.Loaded && s.hasNext && job?.isActive != true) load(s.page + 1)
    }

    fun onSearchInputChange(value: String) = _uiState.update { it.copy(searchInput = value) }

    fun submitSearch() = restart { it.copy(search = it.searchInput.trim()) }

    fun clearSearch() = restart { it.copy(searchInput = "", search = "") }

    fun selectFilter(filter: F) {
        if (filter != _uiState.value.filter) restart { it.copy(filter = filter) }
    }

    private fun restart(change: (AdminListUiState<T, F>) -> AdminListUiState<T, F>) {
        // Rows are emptied before page 1 loads, so the UI shows the full spinner instead of
        // results for the old filter or search.
        _uiState.update { change(it).copy(items = emptyList()) }
        load(1)
    }

    @Suppress("UNCHECKED_CAST")
    private fun load(page: Int) {
        job?.cancel()
        // Only page 1 goes back to Loading, which keeps the footer and the rows in place while a
        // later page loads.
        _uiState.update { if (page == 1) it.copy(status = AdminListStatus.Loading, error = null) else it.copy(error = null) }
        val s = _uiState.value
        job = viewModelScope.launch {
            // The filter and search come from the snapshot taken at launch, and a blank search is
            // sent as null. The filter is cast from F? because the state stores it nullable,
            // though it is only set from initialFilter and selectFilter.
            when (val result = fetch(s.filter as F, s.search.ifEmpty { null }, page)) {
                is ApiResult.Success -> _uiState.update {
                    // Example: rows with ids 1 to 20 plus a page bringing ids 20 to 39 give 39
                    // rows, and the first copy of id 20 is the one kept.
                    val items = if (page == 1) result.data.items else (it.items + result.data.items).distinctBy(::idOf)
                    it.copy(status = AdminListStatus.Loaded, items = items, page = result.data.page,
                        hasNext = result.data.hasNext, totalCount = result.data.total)
                }
                is ApiResult.Error -> _uiState.update {
                    if (page > 1) it.copy(error = result.message)
                    else it.copy(status = AdminListStatus.Error, items = emptyList(), page = 0, hasNext = false, totalCount = 0, error = result.message)
                }
            }
        }
    }
}
