package com.example.hawk_wallet.ui.screens.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.remote.model.HomeTransactionDto
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.HomeRepository
import com.example.hawk_wallet.ui.model.TransactionUi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class TransactionHistoryUiState(
    val isLoading: Boolean = false,
    val transactions: List<TransactionUi>? = null,
    val errorMessage: String? = null,
)

/** The member's whole ledger; a failed reload keeps the rows already shown. */
class TransactionHistoryViewModel(private val homeRepository: HomeRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(TransactionHistoryUiState())
    val uiState: StateFlow<TransactionHistoryUiState> = _uiState

    init {
        refresh()
    }

    fun refresh() {
        if (_uiState.value.isLoading) return
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            val result = homeRepository.transactions()
            _uiState.update {
                when (result) {
                    is ApiResult.Success -> TransactionHistoryUiState(transactions = result.data.toHistory())
                    is ApiResult.Error -> it.copy(isLoading = false, errorMessage = result.message)
                }
            }
        }
    }
}

/** Unlike home's recent list, each row shows its order reference; the index keeps ids of identical rows apart. */
internal fun List<HomeTransactionDto>.toHistory(): List<TransactionUi> =
    mapIndexed { index, t -> t.toTransactionUi("$index-${t.type}-${t.reference}-${t.created_at}", t.reference) }
