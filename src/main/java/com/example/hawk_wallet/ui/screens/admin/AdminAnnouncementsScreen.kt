/*
 * Drives the admin screen that manages the announcement shown on member dashboards. All state
 * comes from the view model's uiState. A non-null editor switches the whole screen to the
 * full-screen editor; otherwise the list of the live announcement plus history is shown. A
 * non-null action overlays a publish or deactivate confirmation dialog on either view. User events
 * go back to the view model as method references, and results only return through new uiState
 * values, so the composables below hold no state of their own apart from scroll position and the
 * snackbar host.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState

import com.example.hawk_wallet.data.remote.model.AdminAnnouncementDto
import com.example.hawk_wallet.data.remote.model.AdminAnnouncementListData
import com.example.hawk_wallet.data.remote.model.AnnouncementActorDto
import com.example.hawk_wallet.ui.components.AnnouncementCard
import com.example.hawk_wallet.ui.components.AuthErrorBanner
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.model.AnnouncementType
import com.example.hawk_wallet.ui.model.AnnouncementUi
import com.example.hawk_wallet.ui.screens.orders.CenteredLoading
import com.example.hawk_wallet.ui.screens.orders.CenteredMessage
import com.example.hawk_wallet.ui.screens.orders.OrderCard
import com.example.hawk_wallet.ui.screens.orders.screenHorizontalPadding
import com.example.hawk_wallet.ui.screens.profile.ProfileTag
import com.example.hawk_wallet.ui.theme.HawkCoral
import com.example.hawk_wallet.ui.theme.HawkEmerald
import com.example.hawk_wallet.ui.theme.HawkNavyMuted
import com.example.hawk_wallet.ui.theme.Hawk_WalletTheme

/**
 * Stateful entry point: the only composable here that touches the view model. It collects its
 * state and feeds plain values and callbacks into the stateless content composables below.
 */
@Composable
fun AdminAnnouncementsScreen(viewModel: AdminAnnouncementsViewModel, onBackClick: () -> Unit) {
    // Collecting as state makes every new uiState emission recompose this function and everything
    // it passes state into.
    val uiState by viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, so the refresh runs once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { viewModel.refresh() }
    // Keyed on the message, so a new message relaunches the effect and cancels the coroutine still
    // waiting on the previous snackbar; a null message does nothing.
    LaunchedEffect(uiState.message) {
        uiState.message?.let { message ->
            snackbarHostState.showSnackbar(message)
            // showSnackbar suspends until the snackbar is dismissed or times out, so the
            // acknowledgement only happens after the message has actually been on screen.
            viewModel.messageShown()
        }
    }

    // The system back gesture dismisses the editor the same way the top-bar arrow does.
    uiState.editor?.let { editor ->
        BackHandler(onBack = viewModel::closeEditor)
        // The let block returns Unit, not null, so the elvis branch runs only when editor is null;
        // the back handler exists only while the editor is composed, leaving normal back handling
        // to the list view.
        AnnouncementEditorContent(
            editor = editor,
            fieldErrors = uiState.fieldErrors,
            error = uiState.editorError,
            isSubmitting = uiState.isSubmitting,
            onClose = viewModel::closeEditor,
            onTitleChange = viewModel::onTitleChange,
            onMessageChange = viewModel::onMessageChange,
            onTypeChange = viewModel::onTypeChange,
            onSave = viewModel::save
        )
    } ?: AdminAnnouncementsContent(
        uiState = uiState,
        snackbarHostState = snackbarHostState,
        onBackClick = onBackClick,
        onRefresh = viewModel::refresh,
        onNew = viewModel::newAnnouncement,
        onEdit = viewModel::edit,
        onPublish = viewModel::requestPublish,
        onDeactivate = viewModel::requestDeactivate
    )

    // Composed after the list or editor so the dialog sits over either one; current is null both
    // when nothing is live and when data has not loaded yet.
    uiState.action?.let { action ->
        val current = uiState.data?.active
        AnnouncementActionDialog(
            action = action,
            current = current,
            isSubmitting = uiState.isSubmitting,
            error = uiState.actionError,
            onConfirm = viewModel::confirmAction,
            onDismiss = viewModel::dismissAction
        )
    }
}

/**
 * Stateless list view. It picks between an error state, a loading state and the loaded list, and
 * wires the per-row buttons to the callbacks supplied by the screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AdminAnnouncementsContent(
    uiState: AdminAnnouncementsUiState,
    snackbarHostState: SnackbarHostState,
    onBackClick: () -> Unit,
    onRefresh: () -> Unit,
    onNew: () -> Unit,
    onEdit: (AdminAnnouncementDto) -> Unit,
    onPublish: (AdminAnnouncementDto) -> Unit,
    onDeactivate: (AdminAnnouncementDto) -> Unit
) {
    // Copying into a local val lets the compiler smart-cast data to non-null in the else branch
    // below.
    val data = uiState.data
    Scaffold(
        topBar = { HawkBackTopBar(title = "Dashboard Announcement", onBackClick = onBackClick) },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        when {
            // Cached data stays on screen during a refresh failure;
            // only fail the whole screen when there is nothing to show.
            data == null && uiState.error != null -> CenteredMessage(
                title = "Couldn't load announcements",
                message = uiState.error,
                modifier = Modifier.padding(padding),
                actionLabel = "Retry",
                onAction = onRefresh
            )
            // No data and no error means the first load is still running, so a spinner replaces
            // the list.
            data == null -> CenteredLoading(Modifier.padding(padding))
            else -> PullToRefreshBox(
                isRefreshing = uiState.isLoading,
                onRefresh = onRefresh,
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
            ) {
                // Row order is fixed: live-status card, History header with the New button, one
                // row per history entry, an empty-state line when there are none, then a bottom
                // spacer.
                LazyColumn(
                    contentPadding = PaddingValues(screenHorizontalPadding),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // Fixed string keys for the two header items and announcement ids for the rows
                    // keep item identity stable across refreshes; a duplicate id in the history
                    // would make LazyColumn throw on the repeated key.
                    item(key = "current") {
                        // active may be null; the card itself renders the "nothing live" state.
                        CurrentAnnouncementCard(data.active, onEdit, onDeactivate)
                    }
                    item(key = "header") {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "History",
                                style = MaterialTheme.typography.titleSmall,
                                fontWeight = FontWeight.SemiBold,
                                color = MaterialTheme.colorScheme.onSurface,
                                modifier = Modifier.weight(1f)
                            )
                            Button(
                                onClick = onNew,
                                shape = RoundedCornerShape(14.dp),
                                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 10.dp)
                            ) {
                                Text("New", fontWeight = FontWeight.SemiBold)
                            }
                        }
                    }
                    items(
                        items = data.announcements,
                        key = { it.id }
                    ) { announcement ->
                        AnnouncementHistoryRow(
                            announcement = announcement,
                            onEdit = { onEdit(announcement) },
                            onPublish = { onPublish(announcement) }
                        )
                    }
                    // The live-status card and header stay visible above this line, so an empty
                    // history still leaves the New button reachable.
                    if (data.announcements.isEmpty()) {
                        item {
                            Text(
                                text = "No drafts or past announcements.",
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                    // Extra space so the last card does not sit flush against the bottom edge.
                    item { Spacer(Modifier.height(12.dp)) }
                }
            }
        }
    }
}

/**
 * Top card showing which announcement is live, rendered the way members see it, with Edit and
 * Deactivate actions. A null active shows only an explanatory line.
 */
@Composable
private fun CurrentAnnouncementCard(
    active: AdminAnnouncementDto?,
    onEdit: (AdminAnnouncementDto) -> Unit,
    onDeactivate: (AdminAnnouncementDto) -> Unit
) {
    OrderCard(title = "CURRENT STATUS") {
        if (active == null) {
            Text(
                text = "No announcement is live. Members' dashboards show no announcement section.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // Leaves the card's content lambda early, so no preview or buttons are drawn when
            // nothing is live.
            return@OrderCard
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "Live on member dashboards",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.weight(1f)
            )
            ProfileTag("Active", HawkEmerald)
        }
        // Converting to the UI model lets the admin preview reuse the same member-facing card
        // component.
        AnnouncementCard(
            announcement = active.toUi(),
            modifier = Modifier.padding(top = 12.dp)
        )
        Text(
            text = active.changedText(),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(top = 8.dp)
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.padding(top = 12.dp)
        ) {
            OutlinedButton(
                onClick = { onEdit(active) },
                shape = RoundedCornerShape(14.dp),
                modifier = Modifier.weight(1f)
            ) {
                Text("Edit")
            }
            // Deactivate hands the live DTO to the screen, which routes it to requestDeactivate
            // rather than acting immediately.
            OutlinedButton(
                onClick = { onDeactivate(active) },
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = HawkCoral),
                modifier = Modifier.weight(1f)
            ) {
                Text("Deactivate")
            }
        }
    }
}

/**
 * One history entry, either a draft or a previously published one, with its title, type, message
 * excerpt, change line and Edit and Publish buttons.
 */
@Composable
private fun AnnouncementHistoryRow(
    announcement: AdminAnnouncementDto,
    onEdit: () -> Unit,
    onPublish: () -> Unit
) {
    OrderCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = announcement.title,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // The raw type code from the DTO is mapped to AnnouncementType only to get its
                // display label.
                Text(
                    text = AnnouncementType.fromCode(announcement.type).label,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Spacer(Modifier.width(8.dp))
            // Drafts were never published; past publishes are inactive.
            ProfileTag(
                label = if (announcement.published_at == null) "Draft" else "Inactive",
                color = HawkNavyMuted
            )
        }
        // The message is capped at three lines so long announcements don't stretch the list.
        Text(
            text = announcement.message,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 6.dp)
        )
        Text(
            text = announcement.changedText(),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(top = 4.dp)
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.padding(top = 12.dp)
        ) {
            OutlinedButton(
                onClick = onEdit,
                shape = RoundedCornerShape(14.dp),
                modifier = Modifier.weight(1f)
            ) {
                Text("Edit")
            }
            // Publish is offered on every history row; the screen routes it to requestPublish,
            // which goes through the confirmation dialog.
            Button(
                onClick = onPublish,
                shape = RoundedCornerShape(14.dp),
                modifier = Modifier.weight(1f)
            ) {
                Text("Publish")
            }
        }
    }
}

/**
 * Full-screen form for creating or editing an announcement. It shows a live preview and one or two
 * submit buttons depending on whether the edited announcement is new, stored but not live, or
 * currently live. Every input and button is disabled while a submit is in flight.
 */
@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
@Composable
private fun AnnouncementEditorContent(
    editor: AnnouncementEditor,
    fieldErrors: Map<String, String>,
    error: String?,
    isSubmitting: Boolean,
    onClose: () -> Unit,
    onTitleChange: (String) -> Unit,
    onMessageChange: (String) -> Unit,
    onTypeChange: (AnnouncementType) -> Unit,
    onSave: (Boolean) -> Unit
) {
    // A null editor id marks a brand-new announcement that has no server record yet.
    Scaffold(
        topBar = {
            HawkBackTopBar(
                title = if (editor.id == null) "New Announcement" else "Edit Announcement",
                onBackClick = onClose
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = screenHorizontalPadding, vertical = 8.dp)
                .navigationBarsPadding()
        ) {
            // The supporting line shows the server-side field error when there is one, otherwise a
            // counter such as "12/80"; nothing in this field caps the typed length.
            OutlinedTextField(
                value = editor.title,
                onValueChange = onTitleChange,
                label = { Text("Title") },
                singleLine = true,
                enabled = !isSubmitting,
                isError = "title" in fieldErrors,
                supportingText = {
                    Text(fieldErrors["title"] ?: "${editor.title.length}/$ANNOUNCEMENT_TITLE_MAX_LENGTH")
                },
                modifier = Modifier.fillMaxWidth()
            )
            // The field starts four lines tall, grows up to ten, then scrolls inside itself.
            OutlinedTextField(
                value = editor.message,
                onValueChange = onMessageChange,
                label = { Text("Message") },
                enabled = !isSubmitting,
                isError = "message" in fieldErrors,
                supportingText = {
                    Text(fieldErrors["message"] ?: "${editor.message.length}/$ANNOUNCEMENT_MESSAGE_MAX_LENGTH")
                },
                minLines = 4,
                maxLines = 10,
                modifier = Modifier.fillMaxWidth()
            )
            Text(
                text = "Type",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface
            )
            // One chip per AnnouncementType entry, wrapping onto new lines when the width runs
            // out; only the chip equal to editor.type is shown as selected.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                AnnouncementType.entries.forEach { type ->
                    FilterChip(
                        selected = editor.type == type,
                        onClick = { onTypeChange(type) },
                        enabled = !isSubmitting,
                        label = { Text(type.label) }
                    )
                }
            }
            // Chips have no supporting-text slot, so a type error is drawn as its own line under
            // them.
            fieldErrors["type"]?.let { message ->
                Text(
                    text = message,
                    style = MaterialTheme.typography.bodySmall,
                    color = HawkCoral
                )
            }
            Text(
                text = "Preview",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface
            )
            // The preview is rebuilt from the current editor values on every recomposition, so it
            // follows each keystroke.
            AnnouncementCard(editor.preview())

            // The general submit error shows here, separate from the per-field errors above.
            error?.let { AuthErrorBanner(message = it) }
            // A live announcement gets no publish button, since it is already published. A new one
            // gets "Publish", and an existing draft or inactive one gets "Save & Publish"; this
            // button calls onSave(true).
            val publishLabel = when {
                editor.isActive -> null
                editor.id == null -> "Publish"
                else -> "Save & Publish"
            }
            publishLabel?.let { label ->
                Button(
                    onClick = { onSave(true) },
                    enabled = editor.canSave && !isSubmitting,
                    shape = RoundedCornerShape(14.dp),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    SubmitLabel(label, isSubmitting)
                }
                Text(
                    text = "Publishing replaces any announcement that is live now.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // The two "Save Changes" branches differ only in intent; just a new announcement (id
            // null) reads "Save as Draft".
            val saveLabel = when {
                editor.isActive -> "Save Changes"
                editor.id == null -> "Save as Draft"
                else -> "Save Changes"
            }
            // For a live announcement, saving is the main action, so it gets the filled button
            // with a spinner. Otherwise saving is secondary to publishing and gets an outlined
            // button.
            if (editor.isActive) {
                Button(
                    onClick = { onSave(false) },
                    enabled = editor.canSave && !isSubmitting,
                    shape = RoundedCornerShape(14.dp),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    SubmitLabel(saveLabel, isSubmitting)
                }
                Text(
                    text = "This announcement is live: members see the changes on their next dashboard refresh.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            } else {
                // While submitting, this outlined button only turns disabled; it keeps its text
                // instead of showing a spinner.
                OutlinedButton(
                    onClick = { onSave(false) },
                    enabled = editor.canSave && !isSubmitting,
                    shape = RoundedCornerShape(14.dp),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(saveLabel, fontWeight = FontWeight.SemiBold)
                }
            }
            // Breathing room above the nav bar.
            Spacer(Modifier.padding(bottom = 8.dp))
        }
    }
}

/**
 * Swaps the button text for a small spinner during submission; onPrimary matches the content
 * colour of a filled Button.
 */
@Composable
private fun SubmitLabel(text: String, isSubmitting: Boolean) {
    if (isSubmitting) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            strokeWidth = 2.dp,
            color = MaterialTheme.colorScheme.onPrimary
        )
    } else {
        Text(text, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Confirmation dialog for a pending publish or deactivate. The wording depends on whether
 * publishing would replace a different live announcement. Confirm and Cancel are both disabled
 * while the request runs.
 */
@Composable
private fun AnnouncementActionDialog(
    action: AnnouncementAction,
    current: AdminAnnouncementDto?,
    isSubmitting: Boolean,
    error: String?,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    val title = action.announcement.title
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (action.publish) "Publish announcement?" else "Deactivate announcement?") },
        text = {
            Column {
                // Three cases. Deactivate warns of removal. Publishing while a different
                // announcement is live names the one being replaced: with current id 3
                // "Maintenance" and action id 5 "Promo", the text says "Promo" will replace
                // "Maintenance". Otherwise, when nothing is live or the same id is live, plain
                // publish wording is used.
                val message = if (!action.publish) {
                    "\"$title\" will disappear from every member's dashboard."
                } else if (current != null && current.id != action.announcement.id) {
                    "\"$title\" will appear on every member's dashboard and replace \"${current.title}\"."
                } else {
                    "\"$title\" will appear on every member's dashboard."
                }
                Text(message, style = MaterialTheme.typography.bodyMedium)
                // A failed action keeps the dialog open and shows the error under the message.
                error?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodySmall,
                        color = HawkCoral,
                        modifier = Modifier.padding(top = 8.dp)
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = onConfirm,
                enabled = !isSubmitting,
                colors = if (action.publish) {
                    // Publish keeps the default colour; only the destructive deactivate is tinted
                    // coral.
                    ButtonDefaults.textButtonColors()
                } else {
                    ButtonDefaults.textButtonColors(contentColor = HawkCoral)
                }
            ) {
                // The spinner here uses the default indicator colour because a TextButton has no
                // filled background to contrast with.
                if (isSubmitting) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                } else {
                    Text(if (action.publish) "Publish" else "Deactivate")
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !isSubmitting) { Text("Cancel") }
        }
    )
}

/**
 * Used here only to show the title and message counters in the editor.
 */
const val ANNOUNCEMENT_TITLE_MAX_LENGTH = 80
const val ANNOUNCEMENT_MESSAGE_MAX_LENGTH = 500

/**
 * Credits the last editor when there is one, otherwise the creator. With updated_by null and
 * created_by "Super Admin" this gives "Created by Super Admin · " followed by the formatted
 * updated_at. The timestamp is updated_at in both cases.
 */
private fun AdminAnnouncementDto.changedText(): String {
    val who = updated_by ?: created_by
    val verb = if (updated_by != null) "Updated" else "Created"
    return "$verb by ${who.name} · ${DisplayFormat.dateTime(updated_at)}"
}

/**
 * Maps the admin DTO onto the member-facing UI model, turning the type code into an
 * AnnouncementType.
 */
private fun AdminAnnouncementDto.toUi(): AnnouncementUi =
    AnnouncementUi(
        id = id,
        title = title,
        message = message,
        type = AnnouncementType.fromCode(type)
    )

/**
 * Preview with a live announcement and an empty history, which shows both the live-status card and
 * the empty-history line.
 */
@Preview(showBackground = true, name = "Admin announcements")
@Composable
private fun AdminAnnouncementsPreview() {
    Hawk_WalletTheme {
        AdminAnnouncementsContent(
            uiState = AdminAnnouncementsUiState(
                data = AdminAnnouncementListData(
                    active = AdminAnnouncementDto(
                        id = 1,
                        title = "Scheduled maintenance",
                        message = "Card payments pause tonight for a short maintenance window.",
                        type = "info",
                        is_active = true,
                        published_at = "2024-01-01T09:00:00Z",
                        deactivated_at = null,
                        created_by = previewActor,
                        updated_by = null,
                        created_at = "2024-01-01T09:00:00Z",
                        updated_at = "2024-01-01T09:00:00Z"
                    ),
                    announcements = emptyList()
                )
            ),
            snackbarHostState = remember { SnackbarHostState() },
            onBackClick = {},
            onRefresh = {},
            onNew = {},
            onEdit = {},
            onPublish = {},
            onDeactivate = {}
        )
    }
}

/**
 * Preview of the editor filled with sample text and the first announcement type, with no field
 * errors and no submit in flight.
 */
@Preview(showBackground = true, name = "Announcement editor")
@Composable
private fun AnnouncementEditorPreview() {
    Hawk_WalletTheme {
        AnnouncementEditorContent(
            editor = AnnouncementEditor(
                title = "Scheduled maintenance",
                message = "Card payments pause tonight for a short maintenance window.",
                type = AnnouncementType.entries.first()
            ),
            fieldErrors = emptyMap(),
            error = null,
            isSubmitting = false,
            onClose = {},
            onTitleChange = {},
            onMessageChange = {},
            onTypeChange = {},
            onSave = {}
        )
    }
}

/**
 * Shared actor so the preview DTO has a creator for changedText to name.
 */
private val previewActor = AnnouncementActorDto(id = 1, name = "Super Admin")
