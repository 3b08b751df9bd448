package com.example.hawk_wallet.data.remote.model

/** The member's SELL account the order's payout goes to. */
data class ClaimOfferRequest(val payout_method_id: Long)
