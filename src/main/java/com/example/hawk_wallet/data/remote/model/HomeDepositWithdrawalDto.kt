/*
 * Deposit and withdrawal amounts, both carried as strings rather than numbers.
 */
package com.example.hawk_wallet.data.remote.model

data class HomeDepositWithdrawalDto(val deposit: String, val withdrawal: String)
