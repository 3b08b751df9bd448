package com.example.hawk_wallet.ui.screens.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.repository.AdminOrderRepository
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.ui.screens.orders.userMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The QR image of the payout's destination is fetched once, when first opened. */
data class AdminPayoutDetailUiState(
    val payout: AdminPayoutRowUi? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
    val isQrOpen: Boolean = false,
    val isQrLoading: Boolean = false,
    val qrError: String? = null,
    val qrImage: ByteArray? = null,
)

class AdminPayoutDetailViewModel(
    private val repository: AdminOrderRepository,
    private val payoutId: Long,
) : ViewModel() {

    private val _uiState = MutableStateFlow(AdminPayoutDetailUiState())
    val uiState: StateFlow<AdminPayoutDetailUiState> = _uiState

    fun refresh() {
        if (_uiState.value.isLoading) return
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            val result = repository.payout(payoutId)
            _uiState.update {
                when (result) {
                    is ApiResult.Success -> it.copy(payout = result.data.toUi(), isLoading = false)
                    is ApiResult.Error -> it.copy(isLoading = false, error = result.userMessage())
                }
            }
        }
    }

    fun openQr() {
        val loaded = _uiState.value.qrImage != null
        _uiState.update { it.copy(isQrOpen = true, isQrLoading = !loaded, qrError = null) }
        if (loaded) return
        viewModelScope.launch {
            val result = repository.payoutQr(payoutId)
            _uiState.update {
                when (result) {
                    is ApiResult.Success -> it.copy(isQrLoading = false, qrImage = result.data)
                    is ApiResult.Error -> it.copy(isQrLoading = false, qrError = result.userMessage())
                }
            }
        }
    }

    fun dismissQr() = _uiState.update { it.copy(isQrOpen = false) }
}
