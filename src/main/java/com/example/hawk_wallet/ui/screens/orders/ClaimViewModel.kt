package com.example.hawk_wallet.ui.screens.orders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.OrderRepository
import com.example.hawk_wallet.data.repository.PayoutMethodRepository
import com.example.hawk_wallet.ui.model.OfferUiModel
import com.example.hawk_wallet.ui.screens.paymethods.toUi
import java.util.UUID
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Флоу Claim.
 *
 * Кошельки и availability читаются из [PayoutMethodRepository] параллельно;
 * в выбор попадают только активные и используемые кошельки.
 * Заказ создаётся через [OrderRepository] с ключом идемпотентности.
 */
class ClaimViewModel(
    private val orderRepository: OrderRepository,
    private val payoutMethodRepository: PayoutMethodRepository,
    private val newIdempotencyKey: () -> String = { UUID.randomUUID().toString() },
) : ViewModel() {

    private val _uiState = MutableStateFlow(ClaimUiState())
    val uiState: StateFlow<ClaimUiState> = _uiState

    // Generated on start() and reused across retries of the same claim; dropped in claimHandled().
    private var idempotencyKey: String? = null

    /** Сброс под новое entry. */
    fun start(offer: OfferUiModel) {
        // Each new entry gets a fresh key, so a claim for a new offer never reuses an earlier key.
        idempotencyKey = newIdempotencyKey()
        _uiState.value = ClaimUiState(offer = offer)
    }

    fun loadMethods() {
        _uiState.update { it.copy(methodsLoading = true, methodsError = null, availabilityError = null) }
        viewModelScope.launch {
            // Both repository calls run concurrently; total wait is the slower of the two.
            val methodsDeferred = async { payoutMethodRepository.list() }
            val availabilityDeferred = async { payoutMethodRepository.availability() }
            val methodsResult = methodsDeferred.await()
            val availabilityResult = availabilityDeferred.await()

            // Both results are applied in one update, so observers never see methods without
            // availability. methodsLoading ends false whichever call fails.
            _uiState.update { current ->
                val base = when (availabilityResult) {
                    is ApiResult.Success -> current.copy(
                        methodsLoading = false,
                        sellAvailability = availabilityResult.data,
                    )
                    is ApiResult.Error -> current.copy(
                        methodsLoading = false,
                        sellAvailability = null,
                        availabilityError = availabilityResult.userMessage(),
                    )
                }
                // On error the earlier methods list and methodsLoaded stay as they were; only
                // methodsError is set.
                val withMethods = when (methodsResult) {
                    is ApiResult.Success -> base.copy(
                        methods = methodsResult.data.map { it.toUi() }.filter { it.isActive },
                        methodsLoaded = true,
                    )
                    is ApiResult.Error -> base.copy(
                        methodsError = methodsResult.userMessage(),
                        methodsLoading = false,
                    )
                }
                // Сохранить выбор пользователя, если ещё актуален; иначе default.
                val usable = withMethods.methods.filter(withMethods::isUsable)
                // A previous selection survives only if it is still in the usable list. Otherwise
                // the usable default is picked, or null when none is marked default.
                val keep = withMethods.selectedMethodId?.takeIf { sel -> usable.any { it.id == sel } }
                withMethods.copy(selectedMethodId = keep ?: usable.firstOrNull { it.isDefault }?.id)
            }
        }
    }

    fun selectMethod(id: Long) {
        _uiState.update { state ->
            val model = state.methods.firstOrNull { it.id == id }
            // An unknown or unusable id leaves the state untouched, including any existing error.
            if (model != null && state.isUsable(model)) state.copy(selectedMethodId = id, claimError = null)
            else state
        }
    }

    fun claim() {
        val state = _uiState.value
        // isClaiming blocks a second submit while one is in flight, and offerUnavailable blocks
        // any claim once the server has reported the offer gone.
        if (state.isClaiming || state.offerUnavailable) return
        val offer = state.offer ?: return
        val methodId = state.selectedMethodId ?: return
        if (!state.canClaimSelected) return

        // Reuse the key across retries of the same claim; generate one only when none exists yet.
        val key = idempotencyKey ?: newIdempotencyKey().also { idempotencyKey = it }
        // The flag is set before the coroutine starts, so a repeated tap that reaches the guard
        // above returns without sending a second request.
        _uiState.update { it.copy(isClaiming = true, claimError = null) }
        viewModelScope.launch {
            when (val result = orderRepository.claim(offer.id, methodId, key)) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(isClaiming = false, claimedOrderId = result.data.id)
                }
                is ApiResult.Error -> {
                    // The idempotency key is not rotated on failure, so a retry reuses it.
                    _uiState.update { state ->
                        if (OFFER_GONE_CODES.contains(result.getCode())) state.copy(
                            isClaiming = false,
                            claimError = result.userMessage(),
                            offerUnavailable = true,
                        ) else state.copy(
                            isClaiming = false,
                            claimError = result.userMessage(),
                            offerUnavailable = false,
                        )
                    }
                    // Ошибка кошелька → перечитать список.
                    if (METHOD_CODES.contains(result.getCode())) loadMethods()
                }
            }
        }
    }

    fun claimHandled() {
        // The key is dropped; the next claim creates a new one.
        idempotencyKey = null
        // Clearing claimedOrderId means the same created order is not reported again by later
        // states.
        _uiState.update { it.copy(claimedOrderId = null) }
    }
}
