/*
 * Holds one page of chat members, its paging counts and a more-pages flag.
 */
package com.example.hawk_wallet.data.remote.model

data class AdminChatMemberListData(
    val members: List<AdminChatMemberDto>,
    val page: Int,
    val page_size: Int,
    val total: Int,
    val has_next: Boolean,
)
