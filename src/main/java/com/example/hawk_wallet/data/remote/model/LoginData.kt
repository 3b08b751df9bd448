package com.example.hawk_wallet.data.remote.model

/**
 * A normal sign-in carries token; after an approved password recovery token is null, must_change_password
 * is true and reset_token is what set-password takes.
 */
data class LoginData(
    val token: String?,
    val role: String,
    val name: String,
    val must_change_password: Boolean,
    val reset_token: String?,
)
