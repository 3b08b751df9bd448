/*
 * Shows the admin list of user accounts. AdminUsersScreen collects the view model's list state,
 * asks for a refresh on entry and passes state and view-model callbacks to the stateless
 * AdminUsersContent. AdminUsersContent fills the shared AdminListScaffold with user texts, every
 * AdminUserFilter and a per-row UserCard. Each card shows an initial avatar, the name, the mobile
 * and join day, a chat button when allowed, and verification and activity tags. toUi turns DTOs
 * into the AdminUserUi rows, and previewUser builds sample rows for the preview.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.data.remote.model.AdminUserDto
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.screens.orders.OrderCard
import com.example.hawk_wallet.ui.screens.profile.ProfileTag
import com.example.hawk_wallet.ui.screens.profile.roleLabel
import com.example.hawk_wallet.ui.theme.Hawk_WalletTheme
import com.example.hawk_wallet.ui.theme.hawkCoral
import com.example.hawk_wallet.ui.theme.hawkEmerald
import com.example.hawk_wallet.ui.theme.hawkIndigo
import com.example.hawk_wallet.ui.theme.hawkVioletBlue

/** Maps an admin user DTO to its UI model, falling back to the masked mobile number. */
fun AdminUserDto.toUi(): AdminUserUi = AdminUserUi(
    id,
    name,
    mobile_number ?: mobile_number_masked,
    roleLabel(role),
    is_verified,
    is_active,
    date_joined,
    is_deleted,
    deleted_at,
    can_delete,
    can_chat,
)

/** Entry point wiring the admin users ViewModel into [AdminUsersContent]. */
@Composable
fun AdminUsersScreen(
    viewModel: AdminUsersViewModel,
    onUserClick: (Long) -> Unit,
    onChatClick: (Long) -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
) {
    // collectAsState recomposes this screen on each new state the view model emits, so the list
    // always draws the latest uiState.
    val uiState by viewModel.uiState.collectAsState()
    // The Unit key makes this refresh run once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { viewModel.refresh() }

    // Passing view-model function references keeps AdminUsersContent free of the view model, which
    // is what lets the preview drive it with plain lambdas.
    AdminUsersContent(
        state = uiState,
        onFilterSelect = viewModel::selectFilter,
        onSearchInputChange = viewModel::onSearchInputChange,
        onSearch = viewModel::submitSearch,
        onClearSearch = viewModel::clearSearch,
        onRefresh = viewModel::refresh,
        onLoadMore = viewModel::loadMore,
        onUserClick = onUserClick,
        onChatClick = onChatClick,
        bottomBar = bottomBar,
    )
}

/**
 * Stateless body of the screen: it owns no state and sends every user action straight back through
 * the given callbacks.
 */
@Composable
internal fun AdminUsersContent(
    state: AdminListUiState<AdminUserUi, AdminUserFilter>,
    onFilterSelect: (AdminUserFilter) -> Unit,
    onSearchInputChange: (String) -> Unit,
    onSearch: () -> Unit,
    onClearSearch: () -> Unit,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onUserClick: (Long) -> Unit,
    onChatClick: (Long) -> Unit,
    bottomBar: @Composable () -> Unit,
) {
    // Filters are all AdminUserFilter entries in declaration order, labelled by their label.
    // itemKey ties each list row to the user id, so rows keep their identity when more pages are
    // loaded.
    AdminListScaffold(
        state = state,
        texts = USER_TEXTS,
        filters = AdminUserFilter.entries,
        filterLabel = { it.label },
        filterTag = null,
        onFilterSelect = onFilterSelect,
        onSearchInputChange = onSearchInputChange,
        onSearch = onSearch,
        onClearSearch = onClearSearch,
        onRefresh = onRefresh,
        onLoadMore = onLoadMore,
        itemKey = { it.id },
        bottomBar = bottomBar,
        itemContent = { user ->
            UserCard(user, onClick = { onUserClick(user.id) }, onChatClick = { onChatClick(user.id) })
        },
    )
}

/**
 * The whole card opens the user, while the chat button runs onChatClick for the same id.
 */
@Composable
private fun UserCard(user: AdminUserUi, onClick: () -> Unit, onChatClick: () -> Unit = {}) {
    OrderCard(modifier = Modifier.clickable(onClick = onClick)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            UserInitial(user.name, size = 40.dp)
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column all width left after the avatar, which keeps the
            // chat button at the end and lets a long name be cut with an ellipsis.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    user.name,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The mobile goes in MemberLine's name slot and the join-day text in its
                // maskedMobile slot, so the second line reads as mobile plus "Joined" date.
                MemberLine(
                    name = user.mobile,
                    maskedMobile = "Joined ${DisplayFormat.day(user.dateJoined)}",
                )
            }
            // The chat button appears only for users with canChat, and its content description
            // names the user for screen readers.
            if (user.canChat) {
                IconButton(onClick = onChatClick) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Chat with ${user.name}")
                }
            }
        }
        // Tags sit in their own line under the avatar row, 10 dp below it.
        UserStatusTags(user, modifier = Modifier.padding(top = 10.dp))
    }
}

/** Verification + account-active tags for a user. */
@Composable
fun UserStatusTags(user: AdminUserUi, modifier: Modifier = Modifier) {
    TagFlow(modifier) {
        UserStatusTagItems(isVerified = user.isVerified, isActive = user.isActive)
    }
}

/**
 * Emits exactly two tags with no container of its own, so callers decide the layout, as
 * UserStatusTags does with TagFlow. Verified is emerald and unverified uses onSurfaceVariant.
 * Active is indigo and deactivated is coral.
 */
@Composable
fun UserStatusTagItems(isVerified: Boolean, isActive: Boolean) {
    ProfileTag(
        label = if (isVerified) "Verified" else "Unverified",
        color = if (isVerified) hawkEmerald else MaterialTheme.colorScheme.onSurfaceVariant,
    )
    ProfileTag(
        label = if (isActive) "Active" else "Deactivated",
        color = if (isActive) hawkIndigo else hawkCoral,
    )
}

/** Initial-letter avatar. */
@Composable
fun UserInitial(name: String, size: Dp) {
    Box(
        modifier = Modifier
            .size(size)
            .background(Brush.linearGradient(listOf(hawkIndigo, hawkVioletBlue)), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Trimming first stops leading spaces from giving a blank avatar: "  alex" gives "A". A
        // blank or empty name gives "" after take(1), so the bullet is shown instead.
        val initial = name.trim().take(1).uppercase().ifEmpty { "•" }
        Text(
            initial,
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

/**
 * Sample row with a fixed name, mobile, join time and the "Member" role. Any AdminUserUi fields
 * not named here take their defaults.
 */
fun previewUser(id: Long = 12, active: Boolean = true, verified: Boolean = true) = AdminUserUi(
    id = id,
    name = "Alex Example",
    mobile = "9876543210",
    role = "Member",
    isVerified = verified,
    isActive = active,
    dateJoined = "2026-09-20T09:00:00Z",
)

@Preview(showBackground = true, name = "Users - loaded")
@Composable
private fun AdminUsersPreview() {
    Hawk_WalletTheme {
        // The three rows cover verified and active, unverified and deactivated, and a second role.
        // totalCount matches the three items.
        AdminUsersContent(
            state = AdminListUiState<AdminUserUi, AdminUserFilter>(
                status = AdminListStatus.Loaded,
                items = listOf(
                    previewUser(12),
                    previewUser(15).copy(name = "Sam Example", isActive = false, isVerified = false),
                    previewUser(18).copy(name = "Jordan Example", role = "Associate", isVerified = true),
                ),
                totalCount = 3,
            ),
            onFilterSelect = {},
            onSearchInputChange = {},
            onSearch = {},
            onClearSearch = {},
            onRefresh = {},
            onLoadMore = {},
            onUserClick = {},
            onChatClick = {},
            bottomBar = {},
        )
    }
}

/**
 * Texts that AdminListScaffold uses for the title, the search hint, the empty state and the
 * load-error state of this list.
 */
private val USER_TEXTS = AdminListTexts(
    title = "Users",
    searchPlaceholder = "Name or mobile number",
    emptyTitle = "No users",
    emptySubtitle = "Member accounts appear here as soon as people register. Pull down to refresh.",
    errorTitle = "Couldn't load users",
)
