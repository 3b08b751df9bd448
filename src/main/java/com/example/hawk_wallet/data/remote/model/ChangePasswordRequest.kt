/*
 * Body of a password change: the current password, the new one and its confirmation.
 */
package com.example.hawk_wallet.data.remote.model

data class ChangePasswordRequest(val current_password: String, val new_password: String, val confirm_password: String)
