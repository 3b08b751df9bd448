package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.remote.model.AdminPayInRowDto
import com.example.hawk_wallet.ui.model.OrderPayoutMethodUiModel
import com.example.hawk_wallet.ui.model.OrderStatus
import com.example.hawk_wallet.ui.model.PayInStatus

/** One pay-in with its order and member: a row of the pay-in list and the pay-in detail. */
data class AdminPayInRowUi(
    val id: Long,
    val orderId: Long,
    val orderReference: String,
    val orderStatus: OrderStatus,
    val orderAmount: String,
    val payoutTarget: String,
    val memberId: Long,
    val memberName: String,
    val memberMobileMasked: String,
    val amount: String,
    val status: PayInStatus,
    val utr: String,
    val paidFrom: OrderPayoutMethodUiModel?,
    val payeeVpa: String?,
    val submittedAt: String,
    val reviewedAt: String?,
    val reviewedByName: String?,
    val rejectionReason: String,
)

fun AdminPayInRowDto.toUi() = AdminPayInRowUi(
    id = id,
    orderId = order_id,
    orderReference = order_reference,
    orderStatus = OrderStatus.fromApi(order_status),
    orderAmount = order_amount,
    payoutTarget = payout_target,
    memberId = member.id,
    memberName = member.name,
    memberMobileMasked = member.mobile_number_masked,
    amount = amount,
    status = PayInStatus.fromApi(status),
    utr = utr,
    paidFrom = paid_from?.let { OrderPayoutMethodUiModel(it.provider_code, it.provider_name, it.upi_id) },
    payeeVpa = payee_vpa?.ifBlank { null },
    submittedAt = submitted_at,
    reviewedAt = reviewed_at,
    reviewedByName = reviewed_by_name,
    rejectionReason = rejection_reason.orEmpty(),
)

/** Only a pay-in under review can be confirmed or rejected. */
data class AdminPayInDetailUiState(
    val payIn: AdminPayInRowUi? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
    val isReviewing: Boolean = false,
    val reviewDialog: PayInReviewDialog? = null,
    val rejectionReason: String = "",
    val rejectionReasonError: String? = null,
    val reviewError: String? = null,
    val message: String? = null,
) {
    val canReview: Boolean get() = payIn?.status == PayInStatus.UNDER_REVIEW
}
