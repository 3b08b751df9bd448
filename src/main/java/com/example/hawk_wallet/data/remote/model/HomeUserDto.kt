/*
 * A user reduced to a single name field, carried as text.
 */
package com.example.hawk_wallet.data.remote.model

data class HomeUserDto(val name: String)
