/*
 * Carries one user row for admin screens, with status and permission flags.
 */
package com.example.hawk_wallet.ui.screens.admin

data class AdminUserUi(
    val id: Long,
    val name: String,
    val mobile: String,
    val role: String,
    val isVerified: Boolean,
    val isActive: Boolean,
    val dateJoined: String,
    val isDeleted: Boolean = false,
    val deletedAt: String? = null,
    val canDelete: Boolean = false,
    val canChat: Boolean = false
) {
    /**
     * True only when unverified and still active, so a deactivated unverified user never awaits
     * review.
     */
    val awaitsReview: Boolean get() = !isVerified && isActive
}
