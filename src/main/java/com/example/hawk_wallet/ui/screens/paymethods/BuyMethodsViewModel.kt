/*
 * Holds the state of the BUY payment-method screen in one StateFlow that the screen observes and
 * every action updates. refresh loads the saved methods and the provider availability together.
 * The provider picker and text-field handlers fill a form, and save validates it, adds the method
 * through the repository, then refreshes the list. makeDefault and deactivate share mutate, which
 * allows one row action at a time. message and isSaved are one-shot signals the UI clears through
 * messageShown and saveHandled.
 */
package com.example.hawk_wallet.ui.screens.paymethods

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.BuyMethodRepository
import com.example.hawk_wallet.data.repository.PAYMENT_METHOD_UNAVAILABLE
import com.example.hawk_wallet.ui.model.PaymentProviderOption
import com.example.hawk_wallet.ui.model.ProviderSide

import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class BuyMethodsViewModel(
    private val repository: BuyMethodRepository
) : ViewModel() {

    /**
     * All writes go through update, so coroutines that finish at the same time each apply an
     * atomic read-modify-write instead of overwriting one another.
     */
    private val _uiState = MutableStateFlow(BuyMethodsUiState())
    val uiState: StateFlow<BuyMethodsUiState> = _uiState

    fun refresh() {
        // Both errors are cleared up front and are set again only by a failed call below.
        _uiState.update { it.copy(isLoading = true, loadError = null, availabilityError = null) }
        viewModelScope.launch {
            // Both requests start before either is awaited, so they run concurrently and the wait
            // is that of the slower one.
            val deferredMethods = async { repository.list() }
            val deferredAvailability = async { repository.availability() }
            val methodsResult = deferredMethods.await()
            val availabilityResult = deferredAvailability.await()
            // Availability is applied first and the methods result is layered on that copy, so one
            // update publishes both. For example, if availability fails and the list succeeds,
            // methods are replaced, providerAvailability becomes null, availabilityError is set
            // and isLoading is false.
            _uiState.update { current ->
                val withAvailability = when (availabilityResult) {
                    is ApiResult.Success -> current.copy(providerAvailability = availabilityResult.data)
                    is ApiResult.Error -> current.copy(
                        providerAvailability = null,
                        availabilityError = availabilityResult.userMessage()
                    )
                }
                // isLoading ends on both branches, and a failed list keeps the previously shown
                // methods.
                when (methodsResult) {
                    is ApiResult.Success -> withAvailability.copy(
                        isLoading = false,
                        methods = methodsResult.data.map { it.toUi() }
                    )
                    is ApiResult.Error -> withAvailability.copy(
                        isLoading = false,
                        loadError = methodsResult.userMessage()
                    )
                }
            }
        }
    }

    fun startNewMethod() {
        // A fresh form also drops any leftover isSaved flag or errors from an earlier attempt.
        _uiState.update { it.copy(form = BuyMethodForm()) }
    }

    fun selectProvider(provider: PaymentProviderOption) {
        // Providers on any other side are ignored without feedback.
        if (provider.side != ProviderSide.PERSONAL) return
        // A provider with an unavailability message cannot be chosen, and while availability is
        // still null the ?. yields null, so selection is allowed.
        if (_uiState.value.providerAvailability?.unavailableMessage(provider.code) != null) return
        _uiState.update { current ->
            current.copy(form = current.form.copy(provider = provider, providerError = null))
        }
    }

    fun loadProviderAvailability() {
        viewModelScope.launch {
            val result = repository.availability()
            // A failed fetch keeps the availability already known and shows the error.
            _uiState.update { current ->
                when (result) {
                    is ApiResult.Success -> current.copy(providerAvailability = result.data, availabilityError = null)
                    is ApiResult.Error -> current.copy(availabilityError = result.userMessage())
                }
            }
        }
    }

    /**
     * Typing clears this field's error and the provider error, so stale messages vanish as the
     * user edits.
     */
    fun onUpiIdChange(value: String) {
        _uiState.update { current ->
            current.copy(form = current.form.copy(upiId = value, upiError = null, providerError = null))
        }
    }

    fun onLabelChange(value: String) {
        _uiState.update { current ->
            current.copy(form = current.form.copy(label = value, labelError = null, providerError = null))
        }
    }

    fun save() {
        val form = _uiState.value.form
        // Ignores repeated taps while a save is in flight.
        if (form.isSaving) return
        val provider = form.provider
        val upiId = form.upiId.trim()
        // Because of the trim, an ID of only spaces counts as empty.
        val upiError = if (upiId.isEmpty()) "Enter your UPI ID." else null
        val providerError = when {
            provider == null -> "Choose your UPI app."
            else -> null
        }
        // Testing provider rather than providerError lets Kotlin smart-cast provider to non-null
        // for the add call below.
        if (upiError != null || provider == null) {
            _uiState.update { current ->
                current.copy(form = form.copy(upiError = upiError, providerError = providerError))
            }
            return
        }

        _uiState.update { current ->
            current.copy(form = form.copy(isSaving = true, providerError = null))
        }
        viewModelScope.launch {
            // The label is trimmed too and may be sent as an empty string.
            when (val result = repository.add(provider.code, upiId, form.label.trim())) {
                is ApiResult.Success -> {
                    _uiState.update { current ->
                        current.copy(
                            form = current.form.copy(isSaving = false, isSaved = true),
                            message = "BUY account added successfully"
                        )
                    }
                    refresh()
                }
                is ApiResult.Error -> {
                    _uiState.update { current ->
                        current.copy(form = current.form.withSaveError(result))
                    }
                    // When the server reports the method unavailable, availability is fetched
                    // again so the picker reflects it.
                    if (result.errorCode == PAYMENT_METHOD_UNAVAILABLE) {
                        loadProviderAvailability()
                    }
                }
            }
        }
    }

    /**
     * Resets the one-shot isSaved flag after the UI has reacted to it.
     */
    fun saveHandled() {
        _uiState.update { current ->
            current.copy(form = current.form.copy(isSaved = false))
        }
    }

    fun makeDefault(id: Long) {
        mutate(id, "Default BUY account updated") { repository.setDefault(id) }
    }

    fun deactivate(id: Long) {
        mutate(id, "BUY account deactivated") { repository.deactivate(id) }
    }

    fun messageShown() {
        _uiState.update { it.copy(message = null) }
    }

    private fun mutate(id: Long, successMessage: String, call: suspend () -> ApiResult<Unit>) {
        // Only one row action runs at a time: a second call is dropped while any id is busy, even
        // for a different method.
        if (_uiState.value.busyMethodId != null) return
        _uiState.update { current ->
            current.copy(busyMethodId = id)
        }
        viewModelScope.launch {
            val result = call()
            _uiState.update { current ->
                current.copy(
                    busyMethodId = null,
                    message = when (result) {
                        is ApiResult.Success -> successMessage
                        is ApiResult.Error -> result.userMessage()
                    }
                )
            }
            // Reloads after success or failure, so the list matches the server either way.
            refresh()
        }
    }
}
