package com.example.hawk_wallet.data.remote.model

/** A member sign-up awaiting review; status is "PENDING", "APPROVED" or "REJECTED". */
data class RegistrationRequestDto(
    val id: Long,
    val name: String,
    val mobile_number: String,
    val status: String,
    val created_at: String,
    val reviewed_at: String? = null,
    val rejection_reason: String? = null,
)
