/*
 * Text body for member and admin support messages, including an admin's first message.
 */
package com.example.hawk_wallet.data.remote.model

data class SendSupportTextRequest(val text: String)
