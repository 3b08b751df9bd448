/*
 * Body for setting a password with the reset_token a recovery sign-in returns.
 */
package com.example.hawk_wallet.data.remote.model

data class SetNewPasswordRequest(val reset_token: String, val new_password: String, val confirm_password: String)
