/*
 * Maps the backend's AdminAccountDto into the AdminAccountUi the admin screens use, renaming each
 * snake_case field and nesting the three workload counters in AdminWorkloadUi. AdminAccountFilter
 * holds the status choices with their labels and a nullable active flag.
 */
package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.remote.model.AdminAccountDto

enum class AdminAccountFilter(val label: String, val isActive: Boolean?) { ALL("All", null), ACTIVE("Active", true), INACTIVE("Inactive", false) }

data class AdminWorkloadUi(val openSupport: Int, val payInsReviewed: Int, val payoutsPending: Int)

fun AdminAccountDto.toUi() = AdminAccountUi(
    id = id, name = name, mobileMasked = mobile_number_masked, role = role, isVerified = is_verified, isActive = is_active,
    dateJoined = date_joined, workload = AdminWorkloadUi(workload.open_support, workload.pay_ins_reviewed, workload.payouts_pending),
    isSelf = is_self, canChangeStatus = can_change_status, isDeleted = is_deleted, deletedAt = deleted_at, canDelete = can_delete,
)
