/*
 * The user's profile; referral_code is nullable, and every other field is required.
 */
package com.example.hawk_wallet.data.remote.model

data class ProfileDto(
    val id: Long,
    val name: String,
    val mobile_number: String,
    val role: String,
    val date_joined: String,
    val referral_code: String?,
)
