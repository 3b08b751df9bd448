package com.example.hawk_wallet.data.remote.model

/** Work still assigned to an admin; open_support counts their open support chats. */
data class AdminWorkloadDto(
    val open_support: Int,
)
