/*
 * Turns admin order DTOs into UI models. The order mapper calls the pay-in mapper for
 * latest_pay_in and the payout mapper for each payout. Each account (payout method, paid_from,
 * destination) is reduced to an OrderPayoutMethodUiModel of provider code, provider name and UPI
 * ID.
 */
package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.remote.model.AdminOrderDto
import com.example.hawk_wallet.data.remote.model.AdminPayInDto
import com.example.hawk_wallet.data.remote.model.AdminPayoutDto
import com.example.hawk_wallet.ui.model.AdminOrderUiModel
import com.example.hawk_wallet.ui.model.AdminPayInUiModel
import com.example.hawk_wallet.ui.model.AdminPayoutUiModel
import com.example.hawk_wallet.ui.model.OrderPayoutMethodUiModel
import com.example.hawk_wallet.ui.model.OrderStatus
import com.example.hawk_wallet.ui.model.OrderType
import com.example.hawk_wallet.ui.model.PayInStatus
import com.example.hawk_wallet.ui.model.PayoutStatus

/**
 * With no payout method, payoutMethodLabel is an empty string and payoutMethod is null. A null
 * payouts list becomes an empty list, so the UI model always gets a list.
 */
fun AdminOrderDto.toUi() = AdminOrderUiModel(
    id = id,
    memberId = member.id,
    memberName = member.name,
    type = OrderType.fromApi(type),
    status = OrderStatus.fromApi(status),
    orderAmount = order_amount,
    incomeRate = income_rate,
    incomeAmount = income_amount,
    payoutTarget = payout_target,
    payoutCommittedTotal = payout_committed_total,
    payoutPaidTotal = payout_paid_total,
    claimedAt = claimed_at,
    expiresAt = expires_at,
    completedAt = completed_at,
    payoutMethodLabel = payout_method?.label.orEmpty(),
    payoutMethod = payout_method?.let { OrderPayoutMethodUiModel(it.provider_code, it.provider_name, it.upi_id) },
    latestPayIn = latest_pay_in?.toUi(),
    payouts = payouts.orEmpty().map { it.toUi() },
    reference = reference,
)

/**
 * A null rejection_reason becomes an empty string. reviewed_by passes through as the reviewing
 * admin's id, or null before review.
 */
fun AdminPayInDto.toUi() = AdminPayInUiModel(
    id = id,
    amount = amount,
    utr = utr,
    status = PayInStatus.fromApi(status),
    paidFrom = paid_from?.let { OrderPayoutMethodUiModel(it.provider_code, it.provider_name, it.upi_id) },
    submittedAt = submitted_at,
    reviewedAt = reviewed_at,
    reviewedBy = reviewed_by,
    rejectionReason = rejection_reason.orEmpty(),
)

/**
 * status must be exactly the name of a PayoutStatus constant, because Enum.valueOf throws
 * IllegalArgumentException for any other value. A null utr or cancellation_reason becomes an empty
 * string.
 */
fun AdminPayoutDto.toUi() = AdminPayoutUiModel(
    id = id,
    amount = amount,
    status = PayoutStatus.valueOf(status),
    utr = utr.orEmpty(),
    createdBy = created_by,
    paidBy = paid_by,
    createdAt = created_at,
    paidAt = paid_at,
    destination = OrderPayoutMethodUiModel(destination.provider_code, destination.provider_name, destination.upi_id),
    cancellationReason = cancellation_reason.orEmpty(),
)
