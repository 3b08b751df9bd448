package com.example.hawk_wallet.data.remote.model

/** Work still assigned to an admin; open_support counts their open support chats, payouts_pending the payouts they created that are not paid yet. */
data class AdminWorkloadDto(
    val open_support: Int,
    val pay_ins_reviewed: Int,
    val payouts_pending: Int,
)
