/*
 * Reason body shared by pay-in, payout and account rejections; every shown caller trims it.
 */
package com.example.hawk_wallet.data.remote.model

data class RejectRequest(val reason: String)
