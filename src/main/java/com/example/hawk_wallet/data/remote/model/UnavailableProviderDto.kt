/*
 * Pairs a provider code with its unavailable message; neither may be null.
 */
package com.example.hawk_wallet.data.remote.model

data class UnavailableProviderDto(
    val provider_code: String,
    val unavailable_message: String
)
