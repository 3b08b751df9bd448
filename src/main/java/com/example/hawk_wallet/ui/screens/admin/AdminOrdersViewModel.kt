/*
 * Holds the admin order list for one filter and loads it page by page from AdminOrderRepository
 * into an AdminOrdersUiState flow. refresh, loadMore and selectFilter all go through load. load
 * cancels any load still running, then starts the next.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.repository.AdminOrderRepository
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.ui.model.AdminOrderUiModel
import com.example.hawk_wallet.ui.screens.orders.userMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** orders is null until the first page of the current filter has loaded. */
data class AdminOrdersUiState(
    val filter: AdminOrderFilter = AdminOrderFilter.ALL,
    val orders: List<AdminOrderUiModel>? = null,
    val page: Int = 0,
    val hasNext: Boolean = false,
    val isLoading: Boolean = false,
    val error: String? = null,
)

class AdminOrdersViewModel(
    private val repository: AdminOrderRepository,
    initialFilter: AdminOrderFilter,
) : ViewModel() {

    private val _uiState = MutableStateFlow(AdminOrdersUiState(filter = initialFilter))
    val uiState: StateFlow<AdminOrdersUiState> = _uiState
    private var loading: Job? = null

    fun refresh() = load(1)

    /**
     * Does nothing without a next page or while a load runs, so repeated taps cannot request the
     * same page twice.
     */
    fun loadMore() {
        val state = _uiState.value
        if (state.hasNext && !state.isLoading) load(state.page + 1)
    }

    fun selectFilter(filter: AdminOrderFilter) {
        if (filter == _uiState.value.filter) return
        // Clearing orders makes the screen show the full-screen loader instead of the old filter's
        // rows.
        _uiState.update { it.copy(filter = filter, orders = null, hasNext = false, error = null) }
        load(1)
    }

    private fun load(page: Int) {
        // A newer load (another filter, or a refresh) replaces one still running.
        loading?.cancel()
        // The filter is read before launching, so the request uses the filter current at the call.
        val filter = _uiState.value.filter
        _uiState.update { it.copy(isLoading = true) }
        loading = viewModelScope.launch {
            val result = repository.orders(filter.apiFilter, page)
            // Page 1 starts a fresh list and later pages append to it: page 1 with 20 orders, then
            // page 2 with 5, gives 25. page and hasNext come from the response. On error, orders,
            // page and hasNext stay as they were and only error is set, so the next loadMore asks
            // for the same page again.
            _uiState.update {
                when (result) {
                    is ApiResult.Success -> it.copy(
                        orders = (if (page == 1) emptyList() else it.orders.orEmpty()) + result.data.orders.map { o -> o.toUi() },
                        page = result.data.page,
                        hasNext = result.data.has_next,
                        isLoading = false,
                        error = null,
                    )
                    is ApiResult.Error -> it.copy(isLoading = false, error = result.userMessage())
                }
            }
        }
    }
}
