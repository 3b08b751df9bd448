/*
 * Pairs an announcement actor's id with a display name.
 */
package com.example.hawk_wallet.data.remote.model

data class AnnouncementActorDto(
    val id: Long,
    val name: String,
)
