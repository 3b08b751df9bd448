/*
 * Carries the UTR that marks a payout paid; the repository trims it first.
 */
package com.example.hawk_wallet.data.remote.model

data class MarkPayoutPaidRequest(val utr: String)
