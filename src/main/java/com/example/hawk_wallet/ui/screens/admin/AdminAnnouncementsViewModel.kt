/*
 * Manages the admin announcement list, an editor for creating or changing one announcement, and a
 * confirm step for publishing or deactivating one, all through a single StateFlow of
 * AdminAnnouncementsUiState. refresh loads the list. newAnnouncement or edit opens the editor, the
 * on…Change methods edit it, and save sends it and, when asked, publishes it. requestPublish and
 * requestDeactivate only stage an action, which confirmAction then runs. The isSubmitting flag is
 * shared by save and confirmAction and blocks closing, dismissing and a second submit while a
 * request is in flight.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.remote.model.AdminAnnouncementDto
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.ui.model.AnnouncementType
import com.example.hawk_wallet.ui.screens.orders.userMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AdminAnnouncementsViewModel(
    private val repository: AdminManagementRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(AdminAnnouncementsUiState())
    val uiState: StateFlow<AdminAnnouncementsUiState> = _uiState

    fun refresh() {
        // A call made while a load is in flight returns without starting a second load.
        if (_uiState.value.isLoading) return
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            when (val result = repository.announcements()) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(isLoading = false, data = result.data)
                }

                is ApiResult.Error -> _uiState.update {
                    it.copy(isLoading = false, error = result.userMessage())
                }
            }
        }
    }

    fun newAnnouncement() = openEditor(AnnouncementEditor())

    /**
     * Carrying the server id into the editor is what makes save update this announcement instead
     * of creating a new one.
     */
    fun edit(announcement: AdminAnnouncementDto) = openEditor(
        AnnouncementEditor(
            id = announcement.id,
            title = announcement.title,
            message = announcement.message,
            type = AnnouncementType.fromCode(announcement.type),
            isActive = announcement.is_active
        )
    )

    /**
     * Clears errors left over from an earlier editor session so they do not show on a different
     * announcement.
     */
    private fun openEditor(editor: AnnouncementEditor) {
        _uiState.update {
            it.copy(editor = editor, fieldErrors = emptyMap(), editorError = null)
        }
    }

    fun onTitleChange(value: String) = updateEditor("title") {
        // Newlines become spaces before truncation, so "Hi\nall" becomes "Hi all" and the space
        // counts toward the limit.
        it.copy(title = value.replace("\n", " ").take(ANNOUNCEMENT_TITLE_MAX_LENGTH))
    }

    fun onMessageChange(value: String) = updateEditor("message") {
        it.copy(message = value.take(ANNOUNCEMENT_MESSAGE_MAX_LENGTH))
    }

    fun onTypeChange(type: AnnouncementType) = updateEditor("type") {
        it.copy(type = type)
    }

    /**
     * The transform runs only while an editor is open, and a null editor stays null. Removing the
     * field's server error means its message disappears as soon as the user edits that input.
     */
    private fun updateEditor(
        field: String,
        transform: (AnnouncementEditor) -> AnnouncementEditor
    ) {
        _uiState.update {
            it.copy(
                editor = it.editor?.let(transform),
                fieldErrors = it.fieldErrors - field
            )
        }
    }

    fun closeEditor() {
        // Keeps the editor open while a save is in flight, since that save still writes editor
        // state when it finishes.
        if (_uiState.value.isSubmitting) return
        _uiState.update {
            it.copy(editor = null, fieldErrors = emptyMap(), editorError = null)
        }
    }

    /** [publish] makes the announcement live once it has been saved. */
    fun save(publish: Boolean) {
        // The editor is captured here, so changes typed during the request are not part of what is
        // sent.
        val editor = _uiState.value.editor ?: return
        if (_uiState.value.isSubmitting || !editor.canSave) return

        // isSubmitting is set before the coroutine starts, so a second tap that arrives at once
        // hits the guard above.
        _uiState.update { it.copy(fieldErrors = emptyMap(), editorError = null, isSubmitting = true) }
        viewModelScope.launch {
            val saved = if (editor.id == null) {
                repository.createAnnouncement(
                    title = editor.title,
                    message = editor.message,
                    type = editor.type.code,
                    publish = publish
                )
            } else {
                repository.updateAnnouncement(
                    id = editor.id,
                    title = editor.title,
                    message = editor.message,
                    type = editor.type.code
                )
            }
            // On any error, fieldErrorApplied has already written the error state, so nothing more
            // happens here.
            if (saved.fieldErrorApplied()) return@launch

            // The cast relies on every result that is not an Error being a Success.
            val announcement = (saved as ApiResult.Success).data
            // Updates never send an active flag, so publishing an edited draft needs this second
            // call. A create already sent publish, so it is skipped when the server
            // made it live.
            if (publish && !announcement.is_active) {
                val published = repository.publishAnnouncement(announcement.id)
                // The announcement exists even if publishing fails: report it
                // instead of discarding what was just saved.
                if (published is ApiResult.Error) {
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            editor = editor.copy(id = announcement.id, isActive = announcement.is_active),
                            editorError = "Saved, but not published: ${published.userMessage()}"
                        )
                    }
                    // The list is reloaded because the announcement was stored even though
                    // publishing failed.
                    refresh()
                    return@launch
                }
                // The published DTO is passed on, so the message reflects that the announcement is
                // live.
                finishSave(saved = (published as ApiResult.Success).data)
            } else {
                finishSave(announcement)
            }
        }
    }

    /**
     * Keeps only the server errors that belong to editor inputs and joins each field's messages.
     * For example, {"title": ["Too long", "Required"], "slug": ["Taken"]} becomes {"title": "Too
     * long Required"}. Returns true so save stops.
     */
    private fun ApiResult<*>.fieldErrorApplied(): Boolean {
        if (this !is ApiResult.Error) return false
        _uiState.update {
            it.copy(
                isSubmitting = false,
                fieldErrors = fieldErrors
                    .filterKeys { field -> field in EDITOR_FIELDS }
                    .mapValues { (_, messages) -> messages.joinToString(" ") },
                editorError = userMessage()
            )
        }
        return true
    }

    /**
     * The message depends on the saved announcement's is_active, so a plain save and a publish
     * read differently.
     */
    private fun finishSave(saved: AdminAnnouncementDto) {
        _uiState.update {
            it.copy(
                isSubmitting = false,
                editor = null,
                message = if (saved.is_active) {
                    "Announcement is live on member dashboards"
                } else {
                    "Announcement saved"
                }
            )
        }
        refresh()
    }

    /**
     * Only stages the confirm step. No request is sent until confirmAction runs.
     */
    fun requestPublish(announcement: AdminAnnouncementDto) =
        _uiState.update { it.copy(action = AnnouncementAction(announcement, publish = true), actionError = null) }

    fun requestDeactivate(announcement: AdminAnnouncementDto) =
        _uiState.update { it.copy(action = AnnouncementAction(announcement, publish = false), actionError = null) }

    fun dismissAction() {
        // Dismissing is blocked while a request runs, so its result still has an action to report
        // against.
        if (_uiState.value.isSubmitting) return
        _uiState.update { it.copy(action = null, actionError = null) }
    }

    fun confirmAction() {
        val action = _uiState.value.action ?: return
        if (_uiState.value.isSubmitting) return
        _uiState.update { it.copy(isSubmitting = true, actionError = null) }
        viewModelScope.launch {
            when (
                val result = if (action.publish) {
                    repository.publishAnnouncement(action.announcement.id)
                } else {
                    repository.deactivateAnnouncement(action.announcement.id)
                }
            ) {
                is ApiResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            action = null,
                            message = if (action.publish) {
                                "Announcement is live on member dashboards"
                            } else {
                                "Announcement removed from member dashboards"
                            }
                        )
                    }
                    refresh()
                }

                is ApiResult.Error -> _uiState.update {
                    // The action is kept on failure, so the confirm step stays open with the error
                    // and can be retried.
                    it.copy(isSubmitting = false, actionError = result.userMessage())
                }
            }
        }
    }

    /**
     * Clears the one-shot message once the UI has shown it.
     */
    fun messageShown() = _uiState.update { it.copy(message = null) }

    private companion object {
        /** Server field names that map onto inputs of the announcement editor. */
        val EDITOR_FIELDS = setOf("title", "message", "type")
    }
}
