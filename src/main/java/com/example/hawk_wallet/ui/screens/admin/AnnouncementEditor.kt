/*
 * Holds announcement editor form state, gates saving on filled fields, and builds a preview.
 */
package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.ui.model.AnnouncementType
import com.example.hawk_wallet.ui.model.AnnouncementUi

data class AnnouncementEditor(
    val id: Long? = null,
    val title: String = "",
    val message: String = "",
    val type: AnnouncementType = AnnouncementType.INFORMATION,
    val isActive: Boolean = false
) {
    /**
     * A whitespace-only title or message blocks saving.
     */
    val canSave: Boolean get() = title.isNotBlank() && message.isNotBlank()

    /**
     * An unsaved draft previews with id 0, and a blank field after trimming shows placeholder
     * text.
     */
    fun preview(): AnnouncementUi =
        AnnouncementUi(
            id = id ?: 0L,
            title = title.trim().ifEmpty { "Announcement title" },
            message = message.trim().ifEmpty { "Your message to members appears here." },
            type = type
        )
}
