/*
 * Carries a new announcement's fields, and publish must always be given.
 */
package com.example.hawk_wallet.data.remote.model

data class CreateAnnouncementRequest(
    val title: String,
    val message: String,
    val type: String,
    val publish: Boolean,
)
