/*
 * Pairs an admin announcement with whether to publish it.
 */
package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.remote.model.AdminAnnouncementDto

data class AnnouncementAction(
    val announcement: AdminAnnouncementDto,
    val publish: Boolean
)
