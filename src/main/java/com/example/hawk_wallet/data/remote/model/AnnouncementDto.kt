/*
 * Holds an announcement's id, title, message and a free-form string type.
 */
package com.example.hawk_wallet.data.remote.model

data class AnnouncementDto(
    val id: Long,
    val title: String,
    val message: String,
    val type: String,
)
