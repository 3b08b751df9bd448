/*
 * State types for the payment-method screens, plus helpers that turn backend results into them.
 * PaymentMethodsUiState wraps the SELL list and its form, and PaymentMethodForm and BuyMethodForm
 * hold the two add forms. The withSaveError extensions route an ApiResult.Error from a failed save
 * onto the matching form fields and clear isSaving. Both DTO mappers produce the same
 * PaymentMethodUiModel, so list rows can treat SELL and BUY accounts alike.
 */
package com.example.hawk_wallet.ui.screens.paymethods

import com.example.hawk_wallet.data.remote.model.BuyMethodListItemDto
import com.example.hawk_wallet.data.remote.model.PayoutMethodListItemDto
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.PAYMENT_METHOD_UNAVAILABLE
import com.example.hawk_wallet.ui.model.PaymentMethodUiModel
import com.example.hawk_wallet.ui.model.PaymentProviderOption
import com.example.hawk_wallet.ui.model.ProviderAvailability

/** UI state of the SELL (payout) accounts and of the add-SELL-account form. */
data class PaymentMethodsUiState(
    val methods: List<PaymentMethodUiModel> = emptyList(),
    val isLoading: Boolean = false,
    val loadError: String? = null,
    val busyMethodId: Long? = null,
    val form: PaymentMethodForm = PaymentMethodForm(),
    val message: String? = null,
    val providerAvailability: ProviderAvailability? = null,
    val availabilityError: String? = null,
) {
    /**
     * Null while availability is not loaded, so no note is shown until it arrives.
     */
    fun unavailableMessage(method: PaymentMethodUiModel): String? =
        providerAvailability?.unavailableMessage(method.providerCode)

    /**
     * Comparing with == true makes this false both before availability loads and for an
     * unavailable provider, so Make default stays hidden in either case.
     */
    fun canMakeDefault(method: PaymentMethodUiModel): Boolean =
        providerAvailability?.isAvailable(method.providerCode) == true
}

data class PaymentMethodForm(
    val provider: PaymentProviderOption? = null,
    val upiId: String = "",
    val upiError: String? = null,
    val note: String? = null,
    val qrImageUri: String? = null,
    val qrError: String? = null,
    val isSaving: Boolean = false,
    val isSaved: Boolean = false,
)

data class BuyMethodForm(
    val provider: PaymentProviderOption? = null,
    val providerError: String? = null,
    val upiId: String = "",
    val upiError: String? = null,
    val label: String = "",
    val labelError: String? = null,
    val generalError: String? = null,
    val isSaving: Boolean = false,
    val isSaved: Boolean = false,
)

/**
 * Only the first message for a field is shown; a field with no entry gives null.
 */
private fun ApiResult.Error.field(name: String): String? = fieldErrors[name]?.firstOrNull()

/** Field errors go beside their fields; anything else is shown as the form's note. */
internal fun PaymentMethodForm.withSaveError(error: ApiResult.Error): PaymentMethodForm {
    /**
     * Fields use the backend's keys. For example, fieldErrors {"upi_id": ["Invalid UPI ID"]} sets
     * upiError and leaves note null, while an error with neither key puts its user message in
     * note. Every field is overwritten, so errors missing from this response are cleared.
     */
    val upi = error.field("upi_id")
    val qr = error.field("qr_image")
    return copy(isSaving = false, upiError = upi, qrError = qr, note = error.userMessage().takeIf { upi == null && qr == null })
}

/** An unavailable provider is reported on the provider choice; other errors without a field go to [BuyMethodForm.generalError]. */
internal fun BuyMethodForm.withSaveError(error: ApiResult.Error): BuyMethodForm {
    // A provider_code field error wins. Failing that, an error whose code is
    // PAYMENT_METHOD_UNAVAILABLE puts its raw message on the provider choice, which also keeps it
    // out of generalError.
    val provider = error.field("provider_code") ?: error.message.takeIf { error.errorCode == PAYMENT_METHOD_UNAVAILABLE }
    val upi = error.field("upi_id")
    val label = error.field("label")
    return copy(
        isSaving = false, providerError = provider, upiError = upi, labelError = label,
        generalError = error.userMessage().takeIf { provider == null && upi == null && label == null },
    )
}

/** A 401 reads as an expired session. */
internal fun ApiResult.Error.userMessage(): String =
    if (statusCode == 401) "Your session has expired. Please log in again." else message

/**
 * type is always "upi" and accountRef is the UPI ID. The BUY mapper below does the same field for
 * field.
 */
fun PayoutMethodListItemDto.toUi() = PaymentMethodUiModel(
    id = id, providerCode = provider_code, providerName = provider_name, label = label,
    accountRef = upi_id, type = "upi", isActive = is_active, isDefault = is_default,
)

fun BuyMethodListItemDto.toUi() = PaymentMethodUiModel(
    id = id, providerCode = provider_code, providerName = provider_name, label = label,
    accountRef = upi_id, type = "upi", isActive = is_active, isDefault = is_default,
)
