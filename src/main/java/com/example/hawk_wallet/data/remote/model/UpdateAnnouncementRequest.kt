package com.example.hawk_wallet.data.remote.model

/** As CreateAnnouncementRequest without publish: an update never changes whether it is live. */
data class UpdateAnnouncementRequest(
    val title: String,
    val message: String,
    val type: String,
)
