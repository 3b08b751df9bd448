package com.example.hawk_wallet.data.remote.model

/** The 12-digit UTR of the member's UPI payment, the intent it answers and the BUY account paid from. */
data class SubmitPayInRequest(val utr: String, val intent_token: String, val buy_method_id: Long)
