package com.example.hawk_wallet.data.remote.model

/** How the admin verified ownership (method, note), and that they confirmed it. */
data class ApproveRecoveryRequest(
    val method: String,
    val note: String,
    val ownership_confirmed: Boolean,
)
