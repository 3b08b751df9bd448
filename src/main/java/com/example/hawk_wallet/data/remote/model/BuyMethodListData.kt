package com.example.hawk_wallet.data.remote.model

/**
 * Wraps the saved BUY accounts that the list endpoint answers with.
 */
data class BuyMethodListData(
    val methods: List<BuyMethodListItemDto>,
)
