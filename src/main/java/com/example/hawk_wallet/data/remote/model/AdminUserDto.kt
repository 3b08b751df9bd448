/*
 * Holds one user record for admin screens: the masked mobile number is always present, while the
 * full number is nullable and defaults to null.
 */
package com.example.hawk_wallet.data.remote.model

/**
 * Every field after date_joined has a default, so callers can leave those fields out.
 */
data class AdminUserDto(
    val id: Long,
    val name: String,
    val mobile_number_masked: String,
    val role: String,
    val is_verified: Boolean,
    val is_active: Boolean,
    val date_joined: String,
    val mobile_number: String? = null,
    val can_chat: Boolean = false,
    val is_deleted: Boolean = false,
    val deleted_at: String? = null,
    val can_delete: Boolean = false,
)
