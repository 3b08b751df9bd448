/*
 * Maps recovery requests from the network model to the on-screen model and lists the verification
 * methods an approval can name.
 */
package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.remote.model.RecoveryRequestDto

enum class RecoveryFilter { PENDING, APPROVED, REJECTED; val status get() = name }

/** method is how the approving admin verified the member: one of [RECOVERY_METHODS]. */
data class RecoveryRequestUi(
    val id: Long, val name: String, val mobileNumber: String, val status: String, val createdAt: String,
    val note: String? = null, val reviewedAt: String? = null, val rejectionReason: String? = null,
    val method: String? = null, val reviewNote: String? = null,
)

/**
 * Insertion order sets the order of the method chips; the codes are what gets sent, the labels
 * what is shown.
 */
val RECOVERY_METHODS = linkedMapOf("PHONE_CALL" to "Phone call", "VIDEO_CALL" to "Video call", "IN_PERSON" to "In person")

/**
 * Arguments are positional and mostly strings, so they must follow the constructor's order.
 */
fun RecoveryRequestDto.toUi() =
    RecoveryRequestUi(id, name, mobile_number, status, created_at, note, reviewed_at, rejection_reason, method, review_note)
