/*
 * Holds one entry as a Long id and a name.
 */
package com.example.hawk_wallet.data.remote.model

data class RunningOrderCreatorDto(
    val id: Long,
    val name: String,
)
