/*
 * Body of a payout creation; AdminOrderRepository trims the amount string before sending it.
 */
package com.example.hawk_wallet.data.remote.model

data class CreatePayoutRequest(val amount: String)
