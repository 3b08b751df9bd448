/*
 * Holds one announcement with an active flag, optional publish and deactivation times, its creator
 * and an optional last updater.
 */
package com.example.hawk_wallet.data.remote.model

data class AdminAnnouncementDto(
    val id: Long,
    val title: String,
    val message: String,
    val type: String,
    val is_active: Boolean,
    val published_at: String?,
    val deactivated_at: String?,
    val created_by: AnnouncementActorDto,
    val updated_by: AnnouncementActorDto?,
    val created_at: String,
    val updated_at: String,
)
