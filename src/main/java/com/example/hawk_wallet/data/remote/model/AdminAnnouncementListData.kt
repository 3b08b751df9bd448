/*
 * Pairs an optional active announcement with the list of announcements.
 */
package com.example.hawk_wallet.data.remote.model

data class AdminAnnouncementListData(
    val active: AdminAnnouncementDto?,
    val announcements: List<AdminAnnouncementDto>,
)
