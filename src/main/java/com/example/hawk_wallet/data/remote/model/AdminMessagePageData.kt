/*
 * A batch of admin chat messages; has_more says more remain.
 */
package com.example.hawk_wallet.data.remote.model

data class AdminMessagePageData(
    val messages: List<AdminMessageDto>,
    val has_more: Boolean,
)
