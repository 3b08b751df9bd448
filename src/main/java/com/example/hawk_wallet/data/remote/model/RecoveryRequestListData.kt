/*
 * One page of recovery requests, with page size, total and has-next flag.
 */
package com.example.hawk_wallet.data.remote.model

data class RecoveryRequestListData(
    val recovery_requests: List<RecoveryRequestDto>,
    val page: Int,
    val page_size: Int,
    val total: Int,
    val has_next: Boolean,
)
