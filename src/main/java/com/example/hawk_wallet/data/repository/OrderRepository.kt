/*
 * Member order flow: list offers, claim one to a SELL account, then fetch the pay-in intent and
 * submit the pay-in with that intent's token and a BUY account.
 */
package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.api.OrderApi
import com.example.hawk_wallet.data.remote.model.ClaimOfferRequest
import com.example.hawk_wallet.data.remote.model.SubmitPayInRequest

class OrderRepository(private val api: OrderApi) {
    /**
     * Unwraps OfferListData, so a Success holds just the list of offers.
     */
    suspend fun offers() = safeApiCall { api.offers() }.map { it.offers }

    suspend fun claim(offerId: Long, payoutMethodId: Long, idempotencyKey: String) =
        safeApiCall { api.claim(offerId, ClaimOfferRequest(payoutMethodId), idempotencyKey) }

    suspend fun orders(page: Int, pageSize: Int) = safeApiCall { api.orders(page, pageSize) }

    suspend fun order(orderId: Long) = safeApiCall { api.order(orderId) }

    suspend fun payInIntent(orderId: Long) = safeApiCall { api.payInIntent(orderId) }

    /**
     * The idempotency key travels as its own argument rather than inside SubmitPayInRequest, and
     * utr is sent untrimmed.
     */
    suspend fun submitPayIn(orderId: Long, utr: String, idempotencyKey: String, intentToken: String, buyMethodId: Long) =
        safeApiCall { api.submitPayIn(orderId, SubmitPayInRequest(utr, intentToken, buyMethodId), idempotencyKey) }
}
