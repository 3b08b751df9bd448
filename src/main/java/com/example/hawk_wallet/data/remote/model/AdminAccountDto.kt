/*
 * Holds one admin account as fetched remotely, with its workload and flags for self, status
 * changes and deletion; deletion fields default to not deleted.
 */
package com.example.hawk_wallet.data.remote.model

data class AdminAccountDto(
    val id: Long,
    val name: String,
    val mobile_number_masked: String,
    val role: String,
    val is_verified: Boolean,
    val is_active: Boolean,
    val date_joined: String,
    val workload: AdminWorkloadDto,
    val is_self: Boolean,
    val can_change_status: Boolean,
    val is_deleted: Boolean = false,
    val deleted_at: String? = null,
    val can_delete: Boolean = false,
)
