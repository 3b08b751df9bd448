/*
 * Wraps the open offers; OrderRepository.offers unwraps it to the bare list.
 */
package com.example.hawk_wallet.data.remote.model

data class OfferListData(val offers: List<OfferDto>)
