package com.example.hawk_wallet.ui.model

/** Where an order's payout goes (or, for a pay-in, where it was paid from). */
data class OrderPayoutMethodUiModel(val providerCode: String, val providerName: String, val upiId: String)
