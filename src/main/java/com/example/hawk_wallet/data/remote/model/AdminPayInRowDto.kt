package com.example.hawk_wallet.data.remote.model

/** A pay-in on the admin's pay-in screens, with its order and member. */
data class AdminPayInRowDto(
    val id: Long,
    val order_id: Long,
    val order_reference: String,
    val order_status: String,
    val order_amount: String,
    val payout_target: String,
    val member: AdminMemberSummaryDto,
    val amount: String,
    val utr: String,
    val status: String,
    val paid_from: BuyMethodDto?,
    val payee_vpa: String?,
    val submitted_at: String,
    val reviewed_at: String?,
    val reviewed_by_name: String?,
    val rejection_reason: String?,
)
