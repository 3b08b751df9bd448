/*
 * Holds announcement screen state: the loaded list with loading and error, an optional editor with
 * field and general errors, an optional action with its error, and a message.
 */
package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.remote.model.AdminAnnouncementListData

data class AdminAnnouncementsUiState(
    val data: AdminAnnouncementListData? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
    val editor: AnnouncementEditor? = null,
    val fieldErrors: Map<String, String> = emptyMap(),
    val editorError: String? = null,
    val action: AnnouncementAction? = null,
    val actionError: String? = null,
    val isSubmitting: Boolean = false,
    val message: String? = null,
)
