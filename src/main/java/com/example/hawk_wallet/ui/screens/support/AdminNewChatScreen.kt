/*
 * Shows admins a searchable, pageable list of members from which a support chat can be started or
 * reopened. AdminNewChatScreen collects the view model's state, refreshes on entry, and hands
 * search, refresh and paging callbacks through the stateless AdminNewChatContent to the shared
 * AdminListScaffold. Each row is a ChatMemberCard built from AdminChatMemberUi, which toUi maps
 * from the DTO. Taps route by member status: an existing conversation opens by its string id, a
 * free member starts a chat by numeric id, and a member busy elsewhere with no open conversation
 * does nothing.
 */
package com.example.hawk_wallet.ui.screens.support

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.example.hawk_wallet.data.remote.model.AdminChatMemberDto
import com.example.hawk_wallet.ui.screens.admin.AdminListTexts
import com.example.hawk_wallet.ui.screens.admin.AdminListUiState
import com.example.hawk_wallet.ui.screens.admin.AdminListScaffold
import com.example.hawk_wallet.ui.screens.orders.OrderCard
import com.example.hawk_wallet.ui.screens.profile.ProfileTag
import com.example.hawk_wallet.ui.theme.Hawk_WalletTheme
import com.example.hawk_wallet.ui.theme.HawkEmerald

/**
 * These are positional arguments, so reordering them changes which slot of AdminListTexts each
 * string fills.
 */
private val NEW_CHAT_TEXTS = AdminListTexts(
    "New Chat",
    "Name or mobile number",
    "No members yet",
    "Registered members appear here as soon as their account is approved. Pull down to refresh.",
    "Couldn't load members",
)

/**
 * Maps the snake_case DTO fields onto the UI model; has_open_conversation_elsewhere becomes
 * busyElsewhere, which drives both tap routing and whether the card accepts taps.
 */
fun AdminChatMemberDto.toUi() = AdminChatMemberUi(
    id = id,
    name = name,
    mobileNumber = mobile_number,
    openConversationId = open_conversation_id,
    busyElsewhere = has_open_conversation_elsewhere,
)

@Composable
fun AdminNewChatScreen(
    viewModel: AdminChatMembersViewModel,
    onBackClick: () -> Unit,
    onOpenConversation: (String) -> Unit,
    onStartChat: (Long) -> Unit,
) {
    // Delegating with by makes the screen recompose whenever the view model's state flow emits a
    // new value.
    val uiState by viewModel.uiState.collectAsState()
    // Reload the member list whenever the screen opens.
    LaunchedEffect(Unit) { viewModel.refresh() }
    AdminNewChatContent(
        state = uiState,
        onBackClick = onBackClick,
        onSearchInputChange = viewModel::onSearchInputChange,
        onSearch = viewModel::submitSearch,
        onClearSearch = viewModel::clearSearch,
        onRefresh = viewModel::refresh,
        onLoadMore = viewModel::loadMore,
        onMemberClick = { member ->
            when {
                // This branch is checked first, so a member with both an open conversation and
                // busyElsewhere set reopens that chat: openConversationId "conv-1" leads to
                // onOpenConversation("conv-1").
                member.openConversationId != null -> onOpenConversation(member.openConversationId)
                // A member with neither flag starts a new chat by id; a busy member without an
                // open conversation matches no branch, so the tap is ignored here as well as by
                // the card's modifier.
                !member.busyElsewhere -> onStartChat(member.id)
            }
        },
    )
}

/**
 * Takes plain state and callbacks instead of the view model, which lets the preview below render
 * it with fixed data.
 */
@Composable
private fun AdminNewChatContent(
    state: AdminListUiState<AdminChatMemberUi, ChatMemberFilter>,
    onBackClick: () -> Unit,
    onSearchInputChange: (String) -> Unit,
    onSearch: () -> Unit,
    onClearSearch: () -> Unit,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onMemberClick: (AdminChatMemberUi) -> Unit,
) {
    // This screen has no filter chips: empty filter list, blank labels, no-op selection.
    AdminListScaffold(
        state,
        NEW_CHAT_TEXTS,
        emptyList(),
        { "" },
        onBackClick,
        {},
        onSearchInputChange,
        onSearch,
        onClearSearch,
        onRefresh,
        onLoadMore,
        { it.id },
    ) { member -> ChatMemberCard(member, onClick = { onMemberClick(member) }) }
}

@Composable
private fun ChatMemberCard(member: AdminChatMemberUi, onClick: () -> Unit) {
    // A busy member without an open conversation gets a plain Modifier, so the card ignores taps;
    // an open conversation stays tappable, as onMemberClick reopens it first.
    val clickable = if (member.busyElsewhere && member.openConversationId == null) Modifier else Modifier.clickable(onClick = onClick)
    // OrderCard serves only as the container; tap handling arrives entirely through the modifier
    // chosen above.
    OrderCard(modifier = clickable) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            MemberAvatar(member.name)
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column the remaining width, keeping the status tag at the
            // end and letting a long name ellipsize.
            Column(Modifier.weight(1f)) {
                Text(
                    text = member.name,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = member.mobileNumber,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            when {
                // Tag precedence matches the click routing, so a member with an open conversation
                // shows "Open chat" even if busyElsewhere is also true.
                member.openConversationId != null -> ProfileTag("Open chat", HawkEmerald)
                member.busyElsewhere -> ProfileTag("Unavailable", MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        // The note depends only on busyElsewhere, so a member with both flags shows the "Open
        // chat" tag together with this note.
        if (member.busyElsewhere) {
            Text(
                text = "This member already has an open conversation with another admin.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun AdminNewChatPreview() {
    Hawk_WalletTheme {
        // Only items is given, so every other list state comes from AdminListUiState's defaults;
        // the second member's openConversationId makes it render the "Open chat" tag.
        AdminNewChatContent(
            state = AdminListUiState(
                items = listOf(
                    AdminChatMemberUi(id = 1L, name = "Test Member", mobileNumber = "+44 7700 900123"),
                    AdminChatMemberUi(
                        id = 2L,
                        name = "Sample Member",
                        mobileNumber = "+44 7700 900456",
                        openConversationId = "conv-1",
                    ),
                ),
            ),
            onBackClick = {},
            onSearchInputChange = {},
            onSearch = {},
            onClearSearch = {},
            onRefresh = {},
            onLoadMore = {},
            onMemberClick = {},
        )
    }
}
