/*
 * Summarises a member: the masked mobile number is always present, while the full number is
 * optional and defaults to null.
 */
package com.example.hawk_wallet.data.remote.model

data class AdminMemberSummaryDto(
    val id: Long,
    val name: String,
    val mobile_number_masked: String,
    val mobile_number: String? = null,
)
