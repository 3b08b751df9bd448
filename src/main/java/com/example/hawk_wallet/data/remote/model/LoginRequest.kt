/*
 * Sign-in body built by AuthRepository.login from the mobile and password exactly as given.
 */
package com.example.hawk_wallet.data.remote.model

data class LoginRequest(val mobile: String, val password: String)
