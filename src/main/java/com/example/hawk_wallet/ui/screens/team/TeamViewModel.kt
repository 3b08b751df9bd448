/*
 * Loads the team summary into one TeamUiState flow. refresh ignores calls while a load runs and
 * marks loading. It then swaps in the state built from the result on success, or keeps the old
 * data with an error.
 */
package com.example.hawk_wallet.ui.screens.team

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.TeamRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Referral, team by level and recent commissions; a failed refresh keeps what was shown. */
class TeamViewModel(private val teamRepository: TeamRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(TeamUiState())
    val uiState: StateFlow<TeamUiState> = _uiState

    fun refresh() {
        // Prevents overlapping loads, since isLoading stays set until the result arrives.
        if (_uiState.value.isLoading) return
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            val result = teamRepository.summary()
            _uiState.update {
                // Success replaces the whole state with the one toUiState builds, so nothing
                // carries over. An error keeps the shown data, marks it loaded and stops loading.
                when (result) {
                    is ApiResult.Success -> result.data.toUiState()
                    is ApiResult.Error -> it.copy(isLoading = false, loaded = true, errorMessage = result.userMessage())
                }
            }
        }
    }
}
