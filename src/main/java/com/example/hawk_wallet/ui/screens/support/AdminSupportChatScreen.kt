package com.example.hawk_wallet.ui.screens.support

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The admin's side of a conversation, titled with the member. Close while the admin may reply; no composer
 * once closed, or while another admin handles it (a super admin replies in any).
 */
@Composable
fun AdminSupportChatScreen(viewModel: SupportChatViewModel, isSuperAdmin: Boolean, onBack: () -> Unit) {
    val state by viewModel.uiState.collectAsState()
    val conversation = state.conversation
    val canReply = conversation?.isOpen == true && (conversation.isAssignedToMe || isSuperAdmin)
    SupportChatScreen(
        viewModel,
        onBack,
        title = conversation?.member?.name ?: "Support",
        emptyNotice = "No messages yet. Write the first one below.",
        actions = { if (canReply && conversation?.id?.isNotEmpty() == true) TextButton(onClick = viewModel::close) { Text("Close") } },
        readOnly = when {
            canReply -> null
            conversation?.isOpen == true -> { { ReadOnlyStrip("Another admin is handling this conversation.", Modifier.padding(16.dp)) } }
            else -> { {} }
        },
    )
}
