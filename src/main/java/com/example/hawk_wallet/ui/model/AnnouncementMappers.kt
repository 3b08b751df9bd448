package com.example.hawk_wallet.ui.model

import com.example.hawk_wallet.data.remote.model.AnnouncementDto

/** Mapper from the wire DTO to the UI model. */
fun AnnouncementDto.toUi(): AnnouncementUi = AnnouncementUi(
    id = id,
    title = title,
    message = message,
    type = AnnouncementType.fromCode(type),
)
