package com.example.hawk_wallet.data.remote.model

/** The backend's JSON envelope; Gson leaves absent keys null. */
data class ApiResponse<T>(
    val success: Boolean,
    val message: String?,
    val data: T?,
    val errors: Map<String, List<String>>?,
    val code: String?,
)
