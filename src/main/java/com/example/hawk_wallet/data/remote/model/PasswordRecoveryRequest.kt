/*
 * Recovery body; note defaults to null, so callers may leave it out.
 */
package com.example.hawk_wallet.data.remote.model

data class PasswordRecoveryRequest(val mobile: String, val note: String? = null)
