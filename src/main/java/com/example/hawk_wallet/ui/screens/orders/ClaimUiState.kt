/*
 * Holds claim-screen state: the offer, its payment methods with load flags, the chosen method,
 * claim progress and outcome, and sell availability, which decides per provider code whether a
 * method is usable.
 */
package com.example.hawk_wallet.ui.screens.orders

import com.example.hawk_wallet.ui.model.OfferUiModel
import com.example.hawk_wallet.ui.model.PaymentMethodUiModel
import com.example.hawk_wallet.ui.model.ProviderAvailability

data class ClaimUiState(
    val offer: OfferUiModel? = null,
    val methods: List<PaymentMethodUiModel> = emptyList(),
    val methodsLoading: Boolean = false,
    val methodsLoaded: Boolean = false,
    val methodsError: String? = null,
    val selectedMethodId: Long? = null,
    val isClaiming: Boolean = false,
    val claimError: String? = null,
    val offerUnavailable: Boolean = false,
    val claimedOrderId: Long? = null,
    val sellAvailability: ProviderAvailability? = null,
    val availabilityError: String? = null
) {
    /**
     * Null whenever sellAvailability is null, before any availability lookup.
     */
    fun unavailableMessage(method: PaymentMethodUiModel): String? =
        sellAvailability?.unavailableMessage(method.providerCode)

    /**
     * False while sellAvailability is null, so no method is usable until availability is known.
     */
    fun isUsable(method: PaymentMethodUiModel): Boolean =
        sellAvailability?.isAvailable(method.providerCode) == true

    /**
     * False when nothing is selected or the selected id is not among methods.
     */
    val canClaimSelected: Boolean
        get() = methods.any { it.id == selectedMethodId && isUsable(it) }
}
