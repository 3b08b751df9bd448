/*
 * Holds one announcement ready for display, with its category already resolved.
 */
package com.example.hawk_wallet.ui.model

data class AnnouncementUi(
    val id: Long,
    val title: String,
    val message: String,
    val type: AnnouncementType,
)
