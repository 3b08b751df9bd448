package com.example.hawk_wallet.data.remote.model

data class SystemReportDto(
    val total_members: Int,
    val active_members: Int,
    val active_admins: Int,
    val open_support: Int,
    val pending_registrations: Int,
    val pending_recoveries: Int,
    val generated_at: String,
)
