/*
 * Holds the admin user detail screen's state as one immutable value: the loaded detail with its
 * loading and error fields, plus separate flags, inputs and errors for the active-status
 * confirmation, account approval and rejection, and deletion.
 */
package com.example.hawk_wallet.ui.screens.admin

data class AdminUserDetailUiState(
    val detail: AdminUserDetailUi? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
    val confirmActive: Boolean? = null,
    val isSubmitting: Boolean = false,
    val actionError: String? = null,
    val message: String? = null,
    val approveAccountOpen: Boolean = false,
    val method: VerificationMethod? = null,
    val note: String = "",
    val ownershipConfirmed: Boolean = false,
    val approveError: String? = null,
    val rejectAccountOpen: Boolean = false,
    val rejectReason: String = "",
    val rejectReasonError: String? = null,
    val confirmDelete: Boolean = false,
    val deleted: Boolean = false,
)
