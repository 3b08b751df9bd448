/*
 * One page of member accounts; has_next says another page follows.
 */
package com.example.hawk_wallet.data.remote.model

data class AdminUserListData(
    val users: List<AdminUserDto>,
    val page: Int,
    val page_size: Int,
    val total: Int,
    val has_next: Boolean,
)
