package com.example.hawk_wallet.ui.screens.paymethods

import com.example.hawk_wallet.ui.model.PaymentMethodUiModel
import com.example.hawk_wallet.ui.model.ProviderAvailability

/** UI state for the Buy payment methods screen. */
data class BuyMethodsUiState(
    val methods: List<PaymentMethodUiModel> = emptyList(),
    val isLoading: Boolean = false,
    val loadError: String? = null,
    val busyMethodId: Long? = null,
    val form: BuyMethodForm = BuyMethodForm(),
    val message: String? = null,
    /**
     * Which providers the server has configured. Null until the provider list is fetched; a method
     * can only be made default once this confirms its provider is available.
     */
    val providerAvailability: ProviderAvailability? = null,
    /**
     * Set when fetching the provider list failed. Distinct from [providerAvailability] being
     * null (not fetched yet).
     */
    val availabilityError: String? = null,
) {
    /** Why a method can't be used as the default, or null if it can or availability is unknown. */
    fun unavailableMessage(method: PaymentMethodUiModel): String? =
        providerAvailability?.unavailableMessage(method.providerCode)

    /**
     * Whether the "Make default" action may be offered for this method. Fails closed
     * unless the provider is confirmed available.
     */
    fun canMakeDefault(method: PaymentMethodUiModel): Boolean =
        providerAvailability?.isAvailable(method.providerCode) == true
}
