package com.example.hawk_wallet.ui.screens.support

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.screens.orders.OrderCard
import com.example.hawk_wallet.ui.screens.orders.screenHorizontalPadding
import com.example.hawk_wallet.ui.theme.Hawk_WalletTheme
import com.example.hawk_wallet.ui.theme.HawkIndigo

/**
 * The admin's support inbox: a list of customer conversations with filter
 * tabs, pull-to-refresh and paging. Opening a conversation is handed to
 * [onConversationClick]; this screen only lists and filters them.
 *
 * Each card shows the member avatar, the member's name/mobile, the
 * last-message time, an unread badge and an open/closed status chip.
 */
@Composable
fun AdminSupportInboxScreen(
    viewModel: AdminSupportInboxViewModel,
    isSuperAdmin: Boolean,
    onBackClick: (() -> Unit)?,
    onConversationClick: (conversationId: String) -> Unit,
    onNewChatClick: (() -> Unit)? = null,
    bottomBar: @Composable () -> Unit = {},
) {
    val uiState by viewModel.uiState.collectAsState()

    LaunchedEffect(Unit) { viewModel.refresh() }

    AdminSupportInboxContent(
        uiState = uiState,
        isSuperAdmin = isSuperAdmin,
        onBackClick = onBackClick,
        onRefresh = viewModel::refresh,
        onFilterSelect = viewModel::selectFilter,
        onLoadMore = viewModel::loadMore,
        onConversationClick = onConversationClick,
        onNewChatClick = onNewChatClick,
        bottomBar = bottomBar,
    )
}

@Composable
@OptIn(ExperimentalMaterial3Api::class)
internal fun AdminSupportInboxContent(
    uiState: AdminSupportInboxUiState,
    isSuperAdmin: Boolean,
    onBackClick: (() -> Unit)?,
    onRefresh: () -> Unit,
    onFilterSelect: (InboxFilter) -> Unit,
    onLoadMore: () -> Unit,
    onConversationClick: (conversationId: String) -> Unit,
    onNewChatClick: (() -> Unit)? = null,
    bottomBar: @Composable () -> Unit = {},
) {
    Scaffold(
        topBar = {
            HawkBackTopBar(
                title = "Support",
                onBackClick = onBackClick,
                actions = {
                    if (onNewChatClick != null) {
                        IconButton(onClick = onNewChatClick) {
                            Icon(imageVector = Icons.Default.Add, contentDescription = "New chat")
                        }
                    }
                },
            )
        },
        bottomBar = bottomBar,
        containerColor = MaterialTheme.colorScheme.background,
    ) { innerPadding ->
        val showInitialLoading = uiState.isLoading && !uiState.loaded
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
        ) {
            FilterTabs(
                selected = uiState.filter,
                onSelect = onFilterSelect,
            )

            if (isSuperAdmin) {
                ReadOnlyStrip(
                    text = "As a Super Admin you can see every conversation and reply in any of them.",
                    modifier = Modifier.padding(horizontal = screenHorizontalPadding, vertical = 8.dp),
                )
            }

            PullToRefreshBox(
                isRefreshing = uiState.isLoading && uiState.loaded,
                onRefresh = onRefresh,
                modifier = Modifier.weight(1f),
            ) {
                when {
                    showInitialLoading -> Box(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(24.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator()
                    }
                    uiState.loadFailed && uiState.conversations.isEmpty() -> Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        Text(
                            text = "Couldn't load your conversations",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                        TextButton(onClick = onRefresh) { Text("Retry") }
                    }
                    uiState.conversations.isEmpty() -> Box(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(24.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = "No conversations yet",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }
                    else -> LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        items(uiState.conversations, key = { it.id }) { conversation ->
                            ConversationRow(
                                conversation = conversation,
                                onClick = { onConversationClick(conversation.id) },
                            )
                        }

                        if (uiState.nextPage != null) {
                            item {
                                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                    if (uiState.isLoadingMore) {
                                        CircularProgressIndicator(modifier = Modifier.padding(16.dp))
                                    } else {
                                        TextButton(onClick = onLoadMore) { Text("Load more") }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun FilterTabs(
    selected: InboxFilter,
    onSelect: (InboxFilter) -> Unit,
) {
    val selectedIndex = InboxFilter.entries.indexOf(selected)
    TabRow(
        selectedTabIndex = selectedIndex,
        containerColor = MaterialTheme.colorScheme.background,
    ) {
        InboxFilter.entries.forEach { filter ->
            Tab(
                selected = filter == selected,
                onClick = { onSelect(filter) },
                text = {
                    Text(
                        when (filter) {
                            InboxFilter.All -> "All"
                            InboxFilter.Open -> "Open"
                            InboxFilter.Closed -> "Closed"
                        },
                        fontWeight = if (filter == selected) FontWeight.Bold else FontWeight.Normal,
                    )
                },
            )
        }
    }
}

@Composable
internal fun ConversationRow(
    conversation: SupportConversationUi,
    onClick: () -> Unit,
) {
    val member = conversation.member ?: return
    OrderCard(
        modifier = Modifier.clickable(onClick = onClick),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            MemberAvatar(name = member.name)
            androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = member.name,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = if (conversation.unreadCount > 0) {
                        FontWeight.Bold
                    } else {
                        FontWeight.SemiBold
                    },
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
            Column(horizontalAlignment = Alignment.End) {
                Text(
                    text = DisplayFormat.dateTime(conversation.lastMessageAt ?: conversation.createdAt),
                    style = MaterialTheme.typography.labelSmall,
                    color = if (conversation.unreadCount > 0) HawkIndigo else MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(modifier = Modifier.height(6.dp))
                if (conversation.unreadCount > 0) {
                    UnreadBadge(count = conversation.unreadCount)
                }
            }
        }

        // Open/closed status, plus a note when there are no messages yet and
        // a read-only tag for conversations not assigned to the current admin.
        Row(
            modifier = Modifier.padding(top = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            ConversationStatusChip(isOpen = conversation.isOpen)
            if (conversation.lastMessageAt == null) {
                Text(
                    text = "No messages yet",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            if (!conversation.isAssignedToMe) {
                Text(
                    text = "View only",
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold,
                    color = HawkIndigo,
                    modifier = Modifier
                        .background(
                            color = HawkIndigo.copy(alpha = 0.1f),
                            shape = RoundedCornerShape(8.dp),
                        )
                        .padding(horizontal = 8.dp, vertical = 3.dp),
                )
            }
        }
    }
}

@Composable
private fun UnreadBadge(count: Int) {
    Box(
        modifier = Modifier
            .widthIn(min = 22.dp)
            .height(22.dp)
            .background(HawkIndigo, RoundedCornerShape(50))
            .padding(horizontal = 7.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = if (count > 99) "99+" else count.toString(),
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Bold,
            color = Color.White,
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun AdminSupportInboxPreview() {
    Hawk_WalletTheme {
        AdminSupportInboxContent(
            uiState = AdminSupportInboxUiState(
                conversations = listOf(
                    SupportConversationUi(
                        id = "c1",
                        status = SupportConversationStatus.Open,
                        member = SupportMemberUi(
                            id = "m1",
                            name = "Sample Member",
                            mobileNumber = "+00 00000 00001",
                        ),
                        unreadCount = 2,
                        createdAt = "2026-07-18T06:45:00Z",
                        updatedAt = "2026-07-18T10:20:00Z",
                        lastMessageAt = "2026-07-18T10:18:00Z",
                    ),
                    SupportConversationUi(
                        id = "c2",
                        status = SupportConversationStatus.Closed,
                        member = SupportMemberUi(
                            id = "m2",
                            name = "Alex Doe",
                            mobileNumber = "+00 00000 00002",
                        ),
                        unreadCount = 0,
                        createdAt = "2026-07-10T06:45:00Z",
                        updatedAt = "2026-07-12T10:20:00Z",
                        lastMessageAt = "2026-07-12T10:18:00Z",
                    ),
                ),
                nextPage = null,
                filter = InboxFilter.All,
                isLoading = false,
                isLoadingMore = false,
                searchQuery = "",
                loadFailed = false,
                loaded = true,
            ),
            isSuperAdmin = false,
            onBackClick = {},
            onRefresh = {},
            onFilterSelect = {},
            onLoadMore = {},
            onConversationClick = {},
        )
    }
}
