/*
 * Answer to a recovery request: its id, its status and its creation time.
 */
package com.example.hawk_wallet.data.remote.model

data class PasswordRecoveryData(val id: Long, val status: String, val created_at: String)
