/*
 * Pay-in summary: status, amount, UTR, rejection reason and submission time, all strings.
 */
package com.example.hawk_wallet.data.remote.model

data class MemberPayInDto(
    val status: String,
    val amount: String,
    val utr: String,
    val rejection_reason: String,
    val submitted_at: String,
)
