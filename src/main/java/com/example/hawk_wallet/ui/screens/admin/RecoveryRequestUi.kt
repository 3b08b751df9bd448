package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.remote.model.RecoveryRequestDto

enum class RecoveryFilter { PENDING, APPROVED, REJECTED; val status get() = name }

data class RecoveryRequestUi(val id: Long, val name: String, val mobileNumber: String, val status: String, val createdAt: String)

fun RecoveryRequestDto.toUi() = RecoveryRequestUi(id, name, mobile_number, status, created_at)
