/*
 * One page of commissions, with page number, has-next flag and total count.
 */
package com.example.hawk_wallet.data.remote.model

data class CommissionListData(val commissions: List<CommissionDto>, val page: Int, val has_next: Boolean, val total: Int)
