/*
 * Holds the offer form, checks it locally and sends it through AdminOrderRepository with an
 * idempotency key. The key is made up front and replaced on every edit, so retrying an unchanged
 * form after a failure reuses the same key, while any change makes a fresh request. A successful
 * reply stores the new offer's id, after which create does nothing; a failed one maps the server's
 * per-field messages onto the keys the local checks use.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.remote.model.CreateOfferRequest
import com.example.hawk_wallet.data.repository.AdminOrderRepository
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.ui.screens.orders.userMessage
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Field errors are keyed by the request's field names (order_amount, income_rate, total_units, valid_to). */
data class CreateOfferUiState(
    val orderAmount: String = "",
    val incomeRate: String = "",
    val isUnlimited: Boolean = false,
    val totalUnits: String = "",
    val validTo: String = "",
    val fieldErrors: Map<String, String> = emptyMap(),
    val isSubmitting: Boolean = false,
    val error: String? = null,
    val createdOfferId: Long? = null,
)

/** The form's checks; an empty map means it can be sent. */
fun CreateOfferUiState.offerFieldErrors(today: LocalDate = LocalDate.now()): Map<String, String> = buildMap {
    val amount = orderAmount.trim().toBigDecimalOrNull()
    /**
     * Must be a positive number with at most two decimals: "1000.50" passes, "10.555" has scale 3
     * and fails, and "0" has signum 0 and fails.
     */
    if (amount == null || amount.signum() <= 0 || amount.scale() > 2) put("order_amount", "Enter an amount in rupees, e.g. 1000.")
    val rate = incomeRate.trim().toBigDecimalOrNull()
    /**
     * The upper bound is inclusive: "100" passes, "100.5" fails.
     */
    if (rate == null || rate.signum() <= 0 || rate > 100.toBigDecimal()) put("income_rate", "Enter a rate above 0 and up to 100.")
    /**
     * A blank or non-numeric units value becomes 0 and fails, as does "0"; unlimited offers skip
     * this check.
     */
    if (!isUnlimited && (totalUnits.trim().toIntOrNull() ?: 0) < 1) put("total_units", "Enter at least 1 unit, or make the offer unlimited.")
    if (validTo.isNotBlank()) {
        val date = runCatching { LocalDate.parse(validTo.trim()) }.getOrNull()
        // A date equal to today passes; an unparsable string or an earlier day fails.
        if (date == null || date < today) put("valid_to", "Enter a date from today on, as YYYY-MM-DD.")
    }
}

class CreateOfferViewModel(
    private val repository: AdminOrderRepository,
    private val newIdempotencyKey: () -> String = { UUID.randomUUID().toString() },
) : ViewModel() {

    private val _uiState = MutableStateFlow(CreateOfferUiState())
    val uiState: StateFlow<CreateOfferUiState> = _uiState
    private var key = newIdempotencyKey()

    /** Any edit makes the next submit a new request. */
    fun edit(change: CreateOfferUiState.() -> CreateOfferUiState) {
        key = newIdempotencyKey()
        _uiState.update { it.change().copy(fieldErrors = emptyMap(), error = null) }
    }

    fun create() {
        val state = _uiState.value
        // Ignores taps while a request is in flight or after an offer was created, so this form is
        // not sent again after its success.
        if (state.isSubmitting || state.createdOfferId != null) return
        val errors = state.offerFieldErrors()
        if (errors.isNotEmpty()) {
            _uiState.update { it.copy(fieldErrors = errors) }
            return
        }
        // The request below is built from the snapshot read above, taken before this flag was set;
        // the units toInt in it cannot throw because offerFieldErrors already rejected units that
        // don't parse to at least 1.
        _uiState.update { it.copy(isSubmitting = true, error = null) }
        val request = CreateOfferRequest(
            order_amount = state.orderAmount.trim(),
            income_rate = state.incomeRate.trim(),
            is_unlimited = state.isUnlimited,
            total_units = if (state.isUnlimited) null else state.totalUnits.trim().toInt(),
            valid_to = state.validTo.trim().ifEmpty { null },
        )
        viewModelScope.launch {
            val result = repository.createOffer(request, key)
            _uiState.update {
                // The server's field errors may hold several messages per field and a "code"
                // entry; the code is dropped and only each field's first message is kept.
                when (result) {
                    is ApiResult.Success -> it.copy(isSubmitting = false, createdOfferId = result.data.id)
                    is ApiResult.Error -> it.copy(
                        isSubmitting = false,
                        fieldErrors = result.fieldErrors.filterKeys { k -> k != "code" }.mapValues { (_, v) -> v.first() },
                        error = result.userMessage(),
                    )
                }
            }
        }
    }
}
