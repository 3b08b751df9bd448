package com.example.hawk_wallet.ui.screens.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.remote.model.AdminReportDto
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.ui.screens.orders.userMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.time.LocalDate

/** The range is sent by name; only CUSTOM sends the two dates (YYYY-MM-DD). */
enum class ReportRange(val label: String) { TODAY("Today"), LAST_7_DAYS("Last 7 days"), LAST_30_DAYS("Last 30 days"), CUSTOM("Custom") }

data class AdminReportsUiState(
    val range: ReportRange = ReportRange.LAST_7_DAYS,
    val startDate: String = "",
    val endDate: String = "",
    val report: AdminReportDto? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
)

class AdminReportsViewModel(private val repository: AdminManagementRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(AdminReportsUiState())
    val uiState: StateFlow<AdminReportsUiState> = _uiState

    /** A preset range loads at once; CUSTOM waits for its dates. */
    fun selectRange(range: ReportRange) {
        _uiState.update { it.copy(range = range, error = null) }
        if (range != ReportRange.CUSTOM) load()
    }

    fun onStartDateChange(value: String) = _uiState.update { it.copy(startDate = value, error = null) }
    fun onEndDateChange(value: String) = _uiState.update { it.copy(endDate = value, error = null) }

    fun load() {
        val s = _uiState.value
        val custom = s.range == ReportRange.CUSTOM
        if (custom) {
            val start = runCatching { LocalDate.parse(s.startDate.trim()) }.getOrNull()
            val end = runCatching { LocalDate.parse(s.endDate.trim()) }.getOrNull()
            val error = when {
                start == null || end == null -> "Enter both dates as YYYY-MM-DD."
                end < start -> "The end date is before the start date."
                else -> null
            }
            if (error != null) return _uiState.update { it.copy(error = error) }
        }
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            val result = repository.report(s.range.name, s.startDate.trim().takeIf { custom }, s.endDate.trim().takeIf { custom })
            when (result) {
                is ApiResult.Success -> _uiState.update { it.copy(isLoading = false, report = result.data) }
                is ApiResult.Error -> _uiState.update {
                    val fieldError = result.fieldErrors.filterKeys { k -> k != "code" }.values.firstOrNull()?.firstOrNull()
                    it.copy(isLoading = false, error = fieldError ?: result.userMessage())
                }
            }
        }
    }
}
