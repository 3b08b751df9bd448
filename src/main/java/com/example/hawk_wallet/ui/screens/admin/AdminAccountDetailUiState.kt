/*
 * Holds the immutable state of the admin detail screen, and its defaults describe an idle screen
 * with no account loaded.
 */
package com.example.hawk_wallet.ui.screens.admin

data class AdminAccountDetailUiState(
    val admin: AdminAccountUi? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
    val confirmActive: Boolean? = null,
    val isSubmitting: Boolean = false,
    val actionError: String? = null,
    val message: String? = null,
    val confirmDelete: Boolean = false,
    val deleted: Boolean = false
)
