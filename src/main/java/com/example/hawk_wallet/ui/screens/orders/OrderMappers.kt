/*
 * Converts network DTOs for offers, orders, pay-ins and pay-in intents into UI models, and turns
 * API errors into an error code and a message for the user. Status strings are mapped through
 * OrderStatus.fromApi and PayInStatus.fromApi. An order's latest pay-in is converted by the
 * MemberPayInDto mapper.
 */
package com.example.hawk_wallet.ui.screens.orders

import com.example.hawk_wallet.data.remote.model.MemberPayInDto
import com.example.hawk_wallet.data.remote.model.OfferDto
import com.example.hawk_wallet.data.remote.model.OrderDto
import com.example.hawk_wallet.data.remote.model.PayInIntentDto
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.ui.model.OfferUiModel
import com.example.hawk_wallet.ui.model.OrderPayoutMethodUiModel
import com.example.hawk_wallet.ui.model.OrderStatus
import com.example.hawk_wallet.ui.model.OrderUiModel
import com.example.hawk_wallet.ui.model.PayInIntentUiModel
import com.example.hawk_wallet.ui.model.PayInStatus
import com.example.hawk_wallet.ui.model.PayInSummaryUiModel

const val HTTP_UNAUTHORIZED = 401
const val SESSION_EXPIRED = "Your session has expired. Please log in again."

/**
 * Takes the first entry under the "code" key of fieldErrors, or null when that key is missing or
 * its list is empty.
 */
internal fun ApiResult.Error.getCode(): String? = fieldErrors["code"]?.firstOrNull()

/**
 * A 401 status replaces the server text with the fixed session-expired message. Every other status
 * passes message through.
 */
internal fun ApiResult.Error.userMessage(): String = if (statusCode == HTTP_UNAUTHORIZED) SESSION_EXPIRED else message

internal fun OfferDto.toUi(): OfferUiModel = OfferUiModel(
    id = id,
    orderAmount = order_amount,
    incomeRate = income_rate,
    incomeAmount = income_amount,
    payoutTarget = payout_target,
    validTo = valid_to
)

/**
 * When latest_pay_in is null, latestPayIn stays null rather than holding an empty summary.
 */
internal fun OrderDto.toUi(): OrderUiModel = OrderUiModel(
    id = id,
    reference = reference,
    status = OrderStatus.fromApi(status),
    orderAmount = order_amount,
    incomeRate = income_rate,
    incomeAmount = income_amount,
    payoutTarget = payout_target,
    payoutMethod = OrderPayoutMethodUiModel(payout_method.provider_code, payout_method.provider_name, payout_method.upi_id),
    claimedAt = claimed_at,
    expiresAt = expires_at,
    activatedAt = activated_at,
    completedAt = completed_at,
    latestPayIn = latest_pay_in?.toUi()
)

internal fun MemberPayInDto.toUi(): PayInSummaryUiModel = PayInSummaryUiModel(
    status = PayInStatus.fromApi(status),
    amount = amount,
    utr = utr,
    rejectionReason = rejection_reason,
    submittedAt = submitted_at
)

/**
 * A negative seconds_remaining is clamped to 0. isExpired is true only for an explicit true, so
 * null counts as not expired.
 */
internal fun PayInIntentDto.toUi(): PayInIntentUiModel = PayInIntentUiModel(
    orderReference = order_reference,
    amount = amount,
    payeeVpa = payee_vpa,
    payeeName = payee_name,
    upiUri = upi_uri,
    intentToken = intent_token,
    unavailableBuyProviders = unavailable_buy_providers?.associate {
        // Whitespace-only messages also fall back to the default label. If a provider_code
        // repeats, associate keeps the last entry.
        it.provider_code to it.unavailable_message.ifBlank { "Temporarily Unavailable" }
    },
    // Keep the QR matrix only when it is a non-empty square of '0'/'1' rows
    qrModules = upi_qr_modules?.takeIf { modules -> modules.isNotEmpty() && modules.all { it.length == modules.size && it.all { ch -> ch == '0' || ch == '1' } } },
    secondsRemaining = seconds_remaining?.coerceAtLeast(0),
    isExpired = is_expired == true
)
