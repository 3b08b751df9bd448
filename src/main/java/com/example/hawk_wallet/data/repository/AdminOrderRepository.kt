/*
 * Admin order operations: each method forwards to AdminOrderApi through safeApiCall, or through
 * safeBytesCall for the QR image, so callers always get an ApiResult. Free-text inputs such as
 * reasons, amounts and UTRs are trimmed before sending, and blank search strings become null so no
 * empty filter reaches the API. Offer creation, pay-in confirm and reject, and payout creation
 * take an idempotency key from the caller; mark-paid and cancel do not.
 */
package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.api.AdminOrderApi
import com.example.hawk_wallet.data.remote.model.CreateOfferRequest
import com.example.hawk_wallet.data.remote.model.CreatePayoutRequest
import com.example.hawk_wallet.data.remote.model.MarkPayoutPaidRequest
import com.example.hawk_wallet.data.remote.model.RejectRequest

class AdminOrderRepository(private val api: AdminOrderApi) {
    suspend fun orders(filter: String?, page: Int) = safeApiCall { api.orders(filter, page) }

    suspend fun order(orderId: Long) = safeApiCall { api.order(orderId) }

    /**
     * idempotencyKey passes through unchanged, so the caller decides when a request counts as new
     * and gets a new key.
     */
    suspend fun createOffer(request: CreateOfferRequest, idempotencyKey: String) =
        safeApiCall { api.createOffer(request, idempotencyKey) }

    suspend fun confirmPayIn(payInId: Long, idempotencyKey: String) =
        safeApiCall { api.confirmPayIn(payInId, idempotencyKey) }

    suspend fun rejectPayIn(payInId: Long, reason: String, idempotencyKey: String) =
        safeApiCall { api.rejectPayIn(payInId, RejectRequest(reason.trim()), idempotencyKey) }

    suspend fun createPayout(orderId: Long, amount: String, idempotencyKey: String) =
        safeApiCall { api.createPayout(orderId, CreatePayoutRequest(amount.trim()), idempotencyKey) }

    suspend fun markPayoutPaid(payoutId: Long, utr: String) =
        safeApiCall { api.markPayoutPaid(payoutId, MarkPayoutPaidRequest(utr.trim())) }

    suspend fun cancelPayout(payoutId: Long, reason: String) =
        safeApiCall { api.cancelPayout(payoutId, RejectRequest(reason.trim())) }

    /** The member's payout QR image for a payout's destination, as raw bytes. */
    suspend fun payoutQr(payoutId: Long) = safeBytesCall { api.payoutQr(payoutId) }

    /**
     * A blank or whitespace-only search becomes null, so "  " is sent as no search at all.
     */
    suspend fun payIns(status: String?, search: String?, page: Int) =
        safeApiCall { api.payIns(status, search?.takeIf { it.isNotBlank() }, page) }

    suspend fun payIn(payInId: Long) = safeApiCall { api.payIn(payInId) }

    suspend fun payouts(status: String?, search: String?, page: Int) =
        safeApiCall { api.payouts(status, search?.takeIf { it.isNotBlank() }, page) }

    suspend fun payout(payoutId: Long) = safeApiCall { api.payout(payoutId) }
}
