package com.example.hawk_wallet.ui.screens.orders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.OrderRepository
import com.example.hawk_wallet.ui.model.OrderUiModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class OrderStatusUiState(val order: OrderUiModel? = null, val isLoading: Boolean = false, val error: String? = null)

/** One of the member's orders; a failed refresh keeps the order already shown. */
class OrderStatusViewModel(private val orderRepository: OrderRepository, private val orderId: Long) : ViewModel() {
    private val _uiState = MutableStateFlow(OrderStatusUiState())
    val uiState: StateFlow<OrderStatusUiState> = _uiState

    fun refresh() {
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            val result = orderRepository.order(orderId)
            _uiState.update {
                when (result) {
                    is ApiResult.Success -> it.copy(order = result.data.toUi(), isLoading = false)
                    is ApiResult.Error -> it.copy(isLoading = false, error = result.userMessage())
                }
            }
        }
    }
}
