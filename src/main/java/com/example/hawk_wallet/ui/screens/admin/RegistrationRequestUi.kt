/*
 * Turns registration requests from the network model into the screen's model, with the status
 * filters for the list.
 */
package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.remote.model.RegistrationRequestDto

enum class RegistrationFilter { PENDING, APPROVED, REJECTED; val status get() = name }

data class RegistrationRequestUi(
    val id: Long, val name: String, val mobileNumber: String, val status: String, val createdAt: String,
    val reviewedAt: String? = null, val rejectionReason: String? = null,
)

/**
 * Arguments are positional, so they must stay in the constructor's order.
 */
fun RegistrationRequestDto.toUi() = RegistrationRequestUi(id, name, mobile_number, status, created_at, reviewed_at, rejection_reason)
