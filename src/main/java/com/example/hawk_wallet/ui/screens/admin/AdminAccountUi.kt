/*
 * Holds one admin account in display form, with flags deciding whether status changes or deletion
 * are offered.
 */
package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.ui.screens.profile.roleLabel

data class AdminAccountUi(
    val id: Long,
    val name: String,
    val mobileMasked: String,
    val role: String,
    val isVerified: Boolean,
    val isActive: Boolean,
    val dateJoined: String,
    val workload: AdminWorkloadUi,
    val isSelf: Boolean,
    val canChangeStatus: Boolean,
    val isDeleted: Boolean = false,
    val deletedAt: String? = null,
    val canDelete: Boolean = false,
) {
    /**
     * Recomputed on every read from role through roleLabel.
     */
    val roleText: String get() = roleLabel(role)
}
