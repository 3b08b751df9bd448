/*
 * Loads dashboard counters into one state flow. refresh is ignored while a load runs; otherwise it
 * sets isLoading, fetches, and changes the state in one update. A success that converts to metrics
 * replaces them and clears error. Any other outcome keeps the last metrics and sets error.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.repository.AdminDashboardRepository
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.ui.screens.orders.userMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AdminDashboardViewModel(private val repository: AdminDashboardRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(AdminDashboardUiState())
    val uiState: StateFlow<AdminDashboardUiState> = _uiState

    fun refresh() {
        // isLoading is set before the coroutine starts, so a Retry or pull during the load started
        // on entry sends no second request.
        if (_uiState.value.isLoading) return
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            val result = repository.getDashboard()
            _uiState.update {
                when (result) {
                    // An answer missing a required counter keeps the earlier counters next to the error.
                    is ApiResult.Success -> result.data.toMetrics()?.let { m -> it.copy(metrics = m, isLoading = false, error = null) }
                        ?: it.copy(isLoading = false, error = "The dashboard couldn't be loaded. Please try again.")
                    is ApiResult.Error -> it.copy(isLoading = false, error = result.userMessage())
                }
            }
        }
    }
}
