package com.example.hawk_wallet.data.remote.model

/** One audited admin action; actor_name is null for system events, target_* when it names no record. */
data class AuditEventDto(
    val id: Long,
    val action: String,
    val actor_name: String?,
    val description: String,
    val created_at: String,
    val target_type: String?,
    val target_id: Long?,
)
