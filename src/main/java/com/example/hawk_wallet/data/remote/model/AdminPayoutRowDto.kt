package com.example.hawk_wallet.data.remote.model

/** A payout on the admin's payout screens, with its order, member and SELL destination (has_qr: a QR image is on file). */
data class AdminPayoutRowDto(
    val id: Long,
    val order_id: Long,
    val order_reference: String,
    val order_status: String,
    val payout_target: String,
    val member: AdminMemberSummaryDto,
    val amount: String,
    val status: String,
    val utr: String?,
    val created_at: String,
    val created_by_name: String?,
    val paid_at: String?,
    val paid_by_name: String?,
    val destination: PayoutMethodDto,
    val has_qr: Boolean,
    val cancellation_reason: String?,
)
