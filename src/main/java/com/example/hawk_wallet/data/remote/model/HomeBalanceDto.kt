/*
 * Available and pending balance, both carried as strings rather than numbers.
 */
package com.example.hawk_wallet.data.remote.model

data class HomeBalanceDto(val available: String, val pending: String)
