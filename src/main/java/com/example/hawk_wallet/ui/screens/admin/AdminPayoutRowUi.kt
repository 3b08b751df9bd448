package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.remote.model.AdminPayoutRowDto
import com.example.hawk_wallet.ui.model.OrderPayoutMethodUiModel
import com.example.hawk_wallet.ui.model.OrderStatus
import com.example.hawk_wallet.ui.model.PayoutStatus

/** One payout with its order, member and SELL destination: a row of the payout list and the payout detail. */
data class AdminPayoutRowUi(
    val id: Long,
    val orderId: Long,
    val orderReference: String,
    val orderStatus: OrderStatus,
    val payoutTarget: String,
    val memberId: Long,
    val memberName: String,
    val memberMobileMasked: String,
    val amount: String,
    val status: PayoutStatus,
    val utr: String,
    val createdAt: String,
    val createdByName: String?,
    val paidAt: String?,
    val paidByName: String?,
    val destination: OrderPayoutMethodUiModel,
    val destinationLabel: String,
    val hasQr: Boolean,
    val cancellationReason: String,
)

fun AdminPayoutRowDto.toUi() = AdminPayoutRowUi(
    id = id,
    orderId = order_id,
    orderReference = order_reference,
    orderStatus = OrderStatus.fromApi(order_status),
    payoutTarget = payout_target,
    memberId = member.id,
    memberName = member.name,
    memberMobileMasked = member.mobile_number_masked,
    amount = amount,
    status = PayoutStatus.valueOf(status),
    utr = utr.orEmpty(),
    createdAt = created_at,
    createdByName = created_by_name,
    paidAt = paid_at,
    paidByName = paid_by_name,
    destination = OrderPayoutMethodUiModel(destination.provider_code, destination.provider_name, destination.upi_id),
    destinationLabel = destination.label,
    hasQr = has_qr,
    cancellationReason = cancellation_reason.orEmpty(),
)
