/*
 * Wraps saved SELL accounts; PayoutMethodRepository.list unwraps it to the bare list.
 */
package com.example.hawk_wallet.data.remote.model

data class PayoutMethodListData(
    val methods: List<PayoutMethodListItemDto>,
)
