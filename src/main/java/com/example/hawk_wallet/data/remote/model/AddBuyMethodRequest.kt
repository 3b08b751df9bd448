package com.example.hawk_wallet.data.remote.model

/** All three are nullable, so the backend reports a missing one as a field error. */
data class AddBuyMethodRequest(
    val provider_code: String?,
    val upi_id: String?,
    val label: String?,
)
