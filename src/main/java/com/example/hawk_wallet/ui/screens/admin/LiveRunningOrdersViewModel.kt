/*
 * Keeps the admin list of running orders up to date. refresh() fetches from the repository and
 * publishes the converted orders, an incomplete-response error or a load error through uiState.
 * pollWhileVisible() repeats refresh on a fixed delay until its coroutine is cancelled.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.repository.AdminDashboardRepository
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.ui.screens.orders.userMessage
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LiveRunningOrdersViewModel(
    private val repository: AdminDashboardRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LiveRunningOrdersUiState())
    val uiState: StateFlow<LiveRunningOrdersUiState> = _uiState

    fun refresh() {
        // Overlapping fetches are skipped. isLoading is set before launching, so a poll tick
        // during a slow request is dropped.
        if (_uiState.value.isLoading) return
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            when (val result = repository.getRunningOrders()) {
                is ApiResult.Success -> {
                    val ui = result.data.toUi()
                    _uiState.update {
                        // If toUi() returns null, the previous orders stay on screen and only the
                        // error is set.
                        if (ui != null) it.copy(ui, isLoading = false, error = null)
                        else it.copy(isLoading = false, error = INCOMPLETE_RESPONSE)
                    }
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(isLoading = false, error = result.userMessage())
                }
            }
        }
    }

    /**
     * This never returns on its own; the caller stops it by cancelling.
     */
    suspend fun pollWhileVisible() {
        while (true) {
            delay(RUNNING_ORDERS_POLL_INTERVAL_MS)
            refresh()
        }
    }
}
