/*
 * Keeps the payment-methods screen state in one StateFlow and updates it from a
 * PayoutMethodRepository. refresh fetches the method list and provider availability in parallel
 * and merges both results into the state. A form flow (startNewMethod, selectProvider, the UPI and
 * QR edits, then save) collects input and validates it before calling add. Changes to existing
 * methods go through mutate, which allows one request at a time and refreshes afterwards. Result
 * texts land in message until the UI calls messageShown, and saveHandled clears isSaved after a
 * save.
 */
package com.example.hawk_wallet.ui.screens.paymethods

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.hawk_wallet.data.remote.model.PayoutMethodListItemDto
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.PAYMENT_METHOD_UNAVAILABLE
import com.example.hawk_wallet.data.repository.PayoutMethodRepository
import com.example.hawk_wallet.ui.model.PaymentProviderOption
import com.example.hawk_wallet.ui.model.ProviderSide

import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PaymentMethodsViewModel(private val repository: PayoutMethodRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(PaymentMethodsUiState())
    val uiState: StateFlow<PaymentMethodsUiState> = _uiState

    fun refresh() {
        // Errors are cleared before the requests start, so old errors are not shown while loading.
        _uiState.update { it.copy(isLoading = true, loadError = null, availabilityError = null) }
        viewModelScope.launch {
            // Both requests run at the same time, and the state is written once, after both have
            // finished.
            val methodsDeferred = async { repository.list() }
            val availabilityDeferred = async { repository.availability() }
            val methods = methodsDeferred.await()
            val availability = availabilityDeferred.await()

            _uiState.update { state ->
                val loaded = state.copy(isLoading = false)
                // A failed availability fetch clears the known availability here, while
                // loadProviderAvailability keeps it.
                val updated = when (availability) {
                    is ApiResult.Success -> loaded.copy(
                        providerAvailability = availability.data
                    )
                    is ApiResult.Error -> loaded.copy(
                        providerAvailability = null,
                        availabilityError = availability.userMessage()
                    )
                }
                // If the list fails, methods keeps its previous value and only loadError is set.
                when (methods) {
                    is ApiResult.Success -> updated.copy(
                        methods = methods.data.map(PayoutMethodListItemDto::toUi)
                    )
                    is ApiResult.Error -> updated.copy(
                        loadError = methods.userMessage()
                    )
                }
            }
        }
    }

    fun startNewMethod() {
        _uiState.update { it.copy(form = PaymentMethodForm()) }
    }

    fun selectProvider(provider: PaymentProviderOption) {
        // Only BUSINESS-side providers can be picked, and a provider with an unavailable message
        // is ignored. If no availability has loaded yet, the check passes.
        if (provider.side != ProviderSide.BUSINESS) return
        val availability = _uiState.value.providerAvailability
        if (availability?.unavailableMessage(provider.code) != null) return
        _uiState.update { state -> state.copy(form = state.form.copy(provider = provider)) }
    }

    fun loadProviderAvailability() {
        viewModelScope.launch {
            // A failed fetch keeps the availability already known and shows the error.
            val availability = repository.availability()
            _uiState.update { state ->
                when (availability) {
                    is ApiResult.Success -> state.copy(providerAvailability = availability.data, availabilityError = null)
                    is ApiResult.Error -> state.copy(availabilityError = availability.userMessage())
                }
            }
        }
    }

    fun onUpiIdChange(value: String) {
        // Editing a field clears that field's error and any note.
        _uiState.update {
            it.copy(form = it.form.copy(upiId = value, upiError = null, note = null))
        }
    }

    fun onQrSelected(uri: String) {
        _uiState.update {
            it.copy(form = it.form.copy(qrImageUri = uri, qrError = null, note = null))
        }
    }

    /**
     * The unreadable image is dropped, so save reports the missing QR until a new one is chosen.
     */
    fun onQrUnreadable() {
        _uiState.update {
            it.copy(
                form = it.form.copy(
                    qrImageUri = null,
                    qrError = "We couldn't read that image. Please choose a clear photo of your QR code."
                )
            )
        }
    }

    fun removeQr() {
        _uiState.update { it.copy(form = it.form.copy(qrImageUri = null)) }
    }

    fun save() {
        val form = _uiState.value.form
        // A second tap while a save is running does nothing.
        if (form.isSaving) return
        val provider = form.provider ?: return
        val upiId = form.upiId.trim()
        val qrUri = form.qrImageUri

        // The UPI ID is checked after trimming, so "  " counts as empty. Both errors are set in
        // one update, so the user sees every missing field at once.
        val upiError = if (upiId.isEmpty()) "Enter your UPI ID." else null
        val qrError = if (qrUri == null) "Upload your QR code." else null
        if (upiError != null || qrError != null) {
            _uiState.update { it.copy(form = form.copy(upiError = upiError, qrError = qrError)) }
            return
        }
        if (qrUri == null) return

        // isSaving is set before the coroutine starts, so a repeated call returns early at the
        // guard above.
        _uiState.update { it.copy(form = form.copy(isSaving = true, note = null)) }
        viewModelScope.launch {
            when (val result = repository.add(provider.code, upiId, "", qrUri)) {
                is ApiResult.Success -> {
                    _uiState.update {
                        it.copy(
                            form = it.form.copy(isSaving = false, isSaved = true),
                            message = "Payment method added successfully"
                        )
                    }
                    // The list is reloaded so the new method appears.
                    refresh()
                }
                is ApiResult.Error -> {
                    _uiState.update { it.copy(form = it.form.withSaveError(result)) }
                    // When the provider turns out to be unavailable, availability is fetched
                    // again, so selectProvider and the UI see the new status.
                    if (result.errorCode == PAYMENT_METHOD_UNAVAILABLE) {
                        loadProviderAvailability()
                    }
                }
            }
        }
    }

    fun saveHandled() {
        _uiState.update { it.copy(form = it.form.copy(isSaved = false)) }
    }

    fun makeDefault(id: Long) = mutate(id, "Default payment method updated") {
        repository.setDefault(id)
    }

    fun deactivate(id: Long) = mutate(id, "Payment method deactivated") {
        repository.deactivate(id)
    }

    fun messageShown() {
        _uiState.update { it.copy(message = null) }
    }

    private fun mutate(id: Long, successMessage: String, call: suspend () -> ApiResult<Unit>) {
        // Only one mutation runs at a time. A call made while another is busy is dropped, not
        // queued.
        if (_uiState.value.busyMethodId != null) return
        _uiState.update { it.copy(busyMethodId = id) }
        viewModelScope.launch {
            val result = call()
            _uiState.update { state ->
                state.copy(
                    busyMethodId = null,
                    message = when (result) {
                        is ApiResult.Success -> successMessage
                        is ApiResult.Error -> result.userMessage()
                    }
                )
            }
            // The list reloads after both success and failure.
            refresh()
        }
    }
}
