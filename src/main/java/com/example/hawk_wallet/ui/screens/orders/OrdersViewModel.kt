package com.example.hawk_wallet.ui.screens.orders

import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.OrderRepository
import com.example.hawk_wallet.ui.model.OfferUiModel
import com.example.hawk_wallet.ui.model.OrderUiModel
import com.example.hawk_wallet.ui.screens.team.PagedListViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class OffersState(val offers: List<OfferUiModel> = emptyList(), val isLoading: Boolean = false, val loaded: Boolean = false, val error: String? = null)

/** The offers open to claim, and the member's own orders page by page (the paged list). */
class OrdersViewModel(private val orderRepository: OrderRepository) : PagedListViewModel<OrderUiModel>() {
    private val _offers = MutableStateFlow(OffersState())
    val offers: StateFlow<OffersState> = _offers

    fun refreshOffers() {
        _offers.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            val result = orderRepository.offers()
            _offers.update {
                when (result) {
                    is ApiResult.Success -> it.copy(offers = result.data.map { o -> o.toUi() }, isLoading = false, loaded = true)
                    is ApiResult.Error -> it.copy(isLoading = false, loaded = true, error = result.userMessage())
                }
            }
        }
    }

    override suspend fun fetch(page: Int, pageSize: Int, offset: Int) =
        orderRepository.orders(page, pageSize).map { Page(it.orders.map { o -> o.toUi() }, it.page, it.has_next, it.total) }
}
