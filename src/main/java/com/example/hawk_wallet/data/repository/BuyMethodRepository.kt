package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.api.BuyMethodApi
import com.example.hawk_wallet.data.remote.model.AddBuyMethodRequest
import com.example.hawk_wallet.data.remote.model.BuyMethodListItemDto
import com.example.hawk_wallet.ui.model.ProviderAvailability

/**
 * Buy methods are read from and written to the backend through [BuyMethodApi].
 */
class BuyMethodRepository(private val api: BuyMethodApi) {

    /** Saved buy methods, as returned by the backend. */
    suspend fun list(): ApiResult<List<BuyMethodListItemDto>> =
        when (val r = safeApiCall { api.list() }) {
            is ApiResult.Success -> ApiResult.Success(r.data.methods, r.message)
            is ApiResult.Error -> r
        }

    /** Save a method. Failures come back as ApiResult.Error. */
    suspend fun add(providerCode: String?, upiId: String?, label: String?): ApiResult<Unit> =
        safeApiCall { api.add(AddBuyMethodRequest(providerCode, upiId, label)) }.toUnit()

    /**
     * Only the outcome matters here: any response body is dropped and Success carries just the
     * backend message, while an Error from safeApiCall is passed on unchanged.
     */
    suspend fun setDefault(id: Long): ApiResult<Unit> = safeApiCall { api.setDefault(id) }.toUnit()

    /**
     * Same Unit mapping as setDefault, so callers get no data back; they learn only whether the
     * deactivate call succeeded and the backend message.
     */
    suspend fun deactivate(id: Long): ApiResult<Unit> = safeApiCall { api.deactivate(id) }.toUnit()

    /**
     * Which payment-method providers are currently available for BUY, with the
     * message to show for each unavailable one.
     */
    suspend fun availability(): ApiResult<ProviderAvailability> =
        when (val r = safeApiCall { api.availability() }) {
            is ApiResult.Success -> ApiResult.Success(
                r.data.methods.forFlow(FLOW_BUY),
                r.message,
            )
            is ApiResult.Error -> r
        }

    /** Map Success<*>/Error to Success<Unit>/Error, keeping the message. */
    private fun <T> ApiResult<T>.toUnit(): ApiResult<Unit> = when (this) {
        is ApiResult.Success -> ApiResult.Success(Unit, message)
        is ApiResult.Error -> this
    }
}
