/*
 * One commission credited to the member; amounts and rate are strings, and the source, pay-in and
 * order fields may be null.
 */
package com.example.hawk_wallet.data.remote.model

data class CommissionDto(
    val id: String,
    val amount: String,
    val level: Int,
    val rate: String,
    val base_amount: String,
    val source_name: String?,
    val source_mobile_number_masked: String?,
    val payin_id: Long?,
    val order_reference: String?,
    val created_at: String,
)
