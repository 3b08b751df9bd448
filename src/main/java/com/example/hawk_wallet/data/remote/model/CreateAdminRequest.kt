/*
 * Body for creating an admin: name, mobile number and a password with its confirmation.
 */
package com.example.hawk_wallet.data.remote.model

data class CreateAdminRequest(
    val name: String,
    val mobile_number: String,
    val password: String,
    val confirm_password: String,
)
