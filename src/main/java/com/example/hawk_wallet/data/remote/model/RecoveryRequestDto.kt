package com.example.hawk_wallet.data.remote.model

/** A member's password-recovery request; note is what the member wrote when filing it, method and review_note
 * how the approving admin verified them. */
data class RecoveryRequestDto(
    val id: Long,
    val user_id: Long,
    val name: String,
    val mobile_number: String,
    val note: String?,
    val status: String,
    val created_at: String,
    val reviewed_at: String? = null,
    val rejection_reason: String? = null,
    val method: String? = null,
    val review_note: String? = null,
)
