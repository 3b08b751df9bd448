/*
 * One batch of support messages; has_more says whether further ones exist.
 */
package com.example.hawk_wallet.data.remote.model

data class MemberMessagePageData(
    val messages: List<MemberMessageDto>,
    val has_more: Boolean,
)
