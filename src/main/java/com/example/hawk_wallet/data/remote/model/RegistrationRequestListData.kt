/*
 * One page of sign-up requests, with page number, page size, total and has-next flag.
 */
package com.example.hawk_wallet.data.remote.model

data class RegistrationRequestListData(
    val registration_requests: List<RegistrationRequestDto>,
    val page: Int,
    val page_size: Int,
    val total: Int,
    val has_next: Boolean,
)
