/*
 * Renders one support conversation from SupportChatViewModel state and sends user actions back to
 * it. While the screen is at least STARTED it runs the view model's poll loop. A picked file is
 * read whole and sent as an attachment. A tapped attachment is downloaded into state, then either
 * shown as an image or written through a create-document picker. The list offers older pages at
 * the top when more exist, and the bottom bar holds either the composer or the caller's read-only
 * content.
 */
package com.example.hawk_wallet.ui.screens.support

import android.content.ContentResolver
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.example.hawk_wallet.data.repository.SupportUpload
import com.example.hawk_wallet.ui.components.AuthErrorBanner
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.theme.HawkIndigo

/**
 * The chat: earlier pages on demand, text and attachments (picked files) out, attachments fetched on tap.
 * [readOnly], when given, takes the composer's place.
 */
@Composable
fun SupportChatScreen(
    viewModel: SupportChatViewModel,
    onBack: () -> Unit,
    title: String = "Support",
    emptyNotice: String = "No messages yet. Write to us and the support team will reply here.",
    actions: @Composable RowScope.() -> Unit = {},
    readOnly: (@Composable () -> Unit)? = null,
) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // repeatOnLifecycle cancels poll when the screen drops below STARTED and starts it again on
    // return, so no polling runs in the background. The keys restart the loop for a different view
    // model or owner.
    LaunchedEffect(viewModel, lifecycleOwner) { lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { viewModel.poll() } }
    // A cancelled pick gives a null uri, and a file that cannot be opened gives a null upload; in
    // both cases nothing is sent.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { context.contentResolver.readUpload(it) }?.let(viewModel::sendAttachment)
    }
    // Bytes waiting for the save picker, set just before it launches and read in its callback.
    var toSave by remember { mutableStateOf<ByteArray?>(null) }
    val save = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("*/*")) { uri ->
        val bytes = toSave
        // Writes nothing if the picker was cancelled or the stream cannot be opened; use closes
        // the stream afterwards.
        if (uri != null && bytes != null) context.contentResolver.openOutputStream(uri)?.use { it.write(bytes) }
    }
    Scaffold(
        topBar = { HawkBackTopBar(title, onBack, actions) },
        bottomBar = readOnly ?: { Composer(state, viewModel::onDraftChange, viewModel::sendText) { pick.launch("*/*") } },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            state.error?.let { AuthErrorBanner(it, Modifier.padding(16.dp)) }
            // Shows only for a loaded, closed conversation; while the conversation is null, the
            // comparison with false does not hold.
            if (state.conversation?.isOpen == false) Notice("This conversation is closed.")
            // The order of the cases matters. The spinner shows only for a load with no messages,
            // and a failure with no messages offers Retry. An empty chat shows the notice.
            // Otherwise the list stays visible, even during a reload or after an error, which
            // shows as the banner above.
            when {
                state.isLoading && state.messages.isEmpty() -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
                state.messages.isEmpty() && state.error != null -> TextButton(onClick = viewModel::refresh, Modifier.fillMaxWidth()) { Text("Retry") }
                state.messages.isEmpty() -> Notice(emptyNotice)
                else -> Messages(state, viewModel::loadOlder, viewModel::download) { message, bytes ->
                    toSave = bytes
                    // The file name is suggested to the picker; without one the document is named
                    // "attachment".
                    save.launch(message.fileName ?: "attachment")
                }
            }
        }
    }
}

@Composable
private fun Messages(
    state: SupportChatUiState,
    onLoadOlder: () -> Unit,
    onDownload: (String) -> Unit,
    onSave: (SupportMessageUi, ByteArray) -> Unit,
) {
    // The effect below targets messages.lastIndex plus one when the load-earlier button takes item
    // 0. For example, with 5 messages and hasMore true, the newest message is item 5.
    val listState = rememberLazyListState()
    // Follows the newest message; loading older ones keeps the position.
    LaunchedEffect(state.messages.lastOrNull()?.id) { listState.scrollToItem(state.messages.lastIndex + if (state.hasMore) 1 else 0) }
    LazyColumn(
        Modifier.fillMaxSize().testTag("support_messages"),
        state = listState,
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Disabled while an older page loads, matching the guard in loadOlder.
        if (state.hasMore) item {
            TextButton(onClick = onLoadOlder, enabled = !state.isLoadingOlder, modifier = Modifier.fillMaxWidth()) { Text("Load earlier messages") }
        }
        // Keyed by message id, so rows keep their remembered state when older pages are put in
        // front. Each row gets its bytes from downloads once they are fetched.
        items(state.messages, key = { it.id }) { message ->
            Bubble(message, state.downloads[message.id], { onDownload(message.id) }) { onSave(message, it) }
        }
    }
}

/**
 * Own messages align to the end in the accent colour. Others align to the start with the sender's
 * name above them, when the server gave one. Width is capped at 280dp.
 */
@Composable
private fun Bubble(message: SupportMessageUi, downloaded: ByteArray?, onDownload: () -> Unit, onSave: (ByteArray) -> Unit) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = if (message.isMine) Alignment.End else Alignment.Start) {
        if (!message.isMine) message.senderName?.let { Text(it, style = MaterialTheme.typography.labelSmall) }
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = if (message.isMine) HawkIndigo else MaterialTheme.colorScheme.surfaceVariant,
            contentColor = if (message.isMine) Color.White else MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.widthIn(max = 280.dp),
        ) {
            Column(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                if (message.isAttachment) Attachment(message, downloaded, onDownload, onSave)
                // The caption shows under the attachment; a blank caption, such as one sent with
                // an empty draft, is hidden.
                message.text?.takeIf { it.isNotBlank() }?.let { Text(it) }
                Text(message.sentAt, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

/** Before download: the file name and a Download button; after: an image shows, a file offers Save. */
@Composable
private fun Attachment(message: SupportMessageUi, bytes: ByteArray?, onDownload: () -> Unit, onSave: (ByteArray) -> Unit) {
    // Decoded again only when the bytes change, and only for IMAGE messages. Bytes that
    // BitmapFactory cannot decode give null, which falls back to the Save button.
    val image = remember(bytes) {
        bytes?.takeIf { message.type == "IMAGE" }?.let { BitmapFactory.decodeByteArray(it, 0, it.size)?.asImageBitmap() }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.AttachFile, contentDescription = null)
        Text(message.fileName ?: "Attachment", Modifier.weight(1f, fill = false))
        // Once an image decodes no button is shown; the image below stands in.
        when {
            bytes == null -> TextButton(onClick = onDownload) { Text("Download") }
            image == null -> TextButton(onClick = { onSave(bytes) }) { Text("Save") }
        }
    }
    // The image height is capped at 200dp, so a tall picture does not fill the bubble.
    image?.let { Image(it, contentDescription = message.fileName, Modifier.heightIn(max = 200.dp)) }
}

/**
 * imePadding keeps the row above the keyboard. Attach is disabled during a send, and Send also
 * needs a non-blank draft.
 */
@Composable
private fun Composer(state: SupportChatUiState, onDraftChange: (String) -> Unit, onSend: () -> Unit, onAttach: () -> Unit) {
    Row(Modifier.fillMaxWidth().imePadding().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onAttach, enabled = !state.isSending) { Icon(Icons.Filled.AttachFile, contentDescription = "Attach a file") }
        OutlinedTextField(
            value = state.draft,
            onValueChange = onDraftChange,
            modifier = Modifier.weight(1f).testTag("support_input"),
            placeholder = { Text("Type a message") },
            maxLines = 4,
        )
        IconButton(onClick = onSend, enabled = !state.isSending && state.draft.isNotBlank()) {
            Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send")
        }
    }
}

/**
 * Centred, muted text for the closed state and the empty chat.
 */
@Composable
private fun Notice(text: String) = Text(
    text,
    Modifier.fillMaxWidth().padding(16.dp),
    style = MaterialTheme.typography.bodyMedium,
    color = MaterialTheme.colorScheme.onSurfaceVariant,
    textAlign = TextAlign.Center,
)

/** Reads a picked file whole; its name from the provider, else the URI. */
private fun ContentResolver.readUpload(uri: Uri): SupportUpload? {
    // A provider may return no cursor or no row; either way the name is null, and the URI's last
    // path segment, or else "attachment", is used.
    val name = query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { if (it.moveToFirst()) it.getString(0) else null }
    // readBytes holds the whole file in memory; if the stream cannot be opened, no upload is made.
    val bytes = openInputStream(uri)?.use { it.readBytes() } ?: return null
    // The MIME type falls back to application/octet-stream when the provider reports none.
    return SupportUpload(name ?: uri.lastPathSegment ?: "attachment", getType(uri) ?: "application/octet-stream", bytes)
}
