/*
 * A generic paged-list UI plus the row cards for team members and commissions. PagedList picks one
 * of four views from the ListState: a spinner before the first result, an error, an empty message,
 * or the pull-to-refresh list. Near the end of the list it asks the view model for the next page.
 * Its footer shows later-page progress, a retry after an error, or the total once no pages remain.
 * MemberRow and CommissionRow both draw through ListRowCard.
 */
package com.example.hawk_wallet.ui.screens.team

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.AuthErrorBanner
import com.example.hawk_wallet.ui.screens.orders.CenteredLoading
import com.example.hawk_wallet.ui.screens.orders.CenteredMessage
import com.example.hawk_wallet.ui.screens.orders.screenHorizontalPadding
import com.example.hawk_wallet.ui.theme.HawkEmerald

/** A [PagedListViewModel] list: loading, error and empty states, pull to refresh, next page near the end. */
@Composable
internal fun <T> PagedList(
    viewModel: PagedListViewModel<T>,
    state: PagedListViewModel.ListState<T>,
    key: (T) -> Any,
    emptyTitle: String,
    modifier: Modifier = Modifier,
    item: @Composable (T) -> Unit,
) {
    // Every retry and pull here reloads from page 1 without clearing the shown items.
    val retry = { viewModel.refresh() }
    when {
        // The order of cases matters. With no items, loading wins until the first result arrives,
        // and after that an error beats the plain empty message. Once any item exists, errors show
        // only in the footer.
        state.items.isEmpty() && !state.loaded -> CenteredLoading(modifier.fillMaxSize())
        state.items.isEmpty() && state.errorMessage != null ->
            CenteredMessage("Couldn't load the list", state.errorMessage, modifier.fillMaxSize(), "Retry", retry)
        state.items.isEmpty() -> CenteredMessage(emptyTitle, "Pull down to refresh.", modifier.fillMaxSize(), "Refresh", retry)
        else -> PullToRefreshBox(isRefreshing = state.loadingPage == 1, onRefresh = retry, modifier = modifier.fillMaxSize()) {
            // The enclosing refresh box spins only while page 1 reloads; later pages show their
            // own indicator in the footer.
            LazyColumn(
                contentPadding = PaddingValues(screenHorizontalPadding, 8.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                modifier = Modifier.fillMaxSize(),
            ) {
                // Items are keyed by the caller's key, so keys must be unique across all loaded
                // pages.
                itemsIndexed(state.items, key = { _, it -> key(it) }) { i, it ->
                    if (i >= state.items.size - 3) LaunchedEffect(state.items.size) { viewModel.loadMore() }
                    item(it)
                }
                item {
                    when {
                        (state.loadingPage ?: 0) > 1 -> Box(Modifier.fillMaxWidth(), Alignment.Center) { CircularProgressIndicator() }
                        // A failed later page keeps the loaded items. Retry goes through loadMore,
                        // which asks for the page after the current one instead of starting over.
                        state.errorMessage != null -> Row(verticalAlignment = Alignment.CenterVertically) {
                            AuthErrorBanner(state.errorMessage, Modifier.weight(1f))
                            TextButton(onClick = viewModel::loadMore) { Text("Retry") }
                        }
                        // Reached only when idle, with no error and no further page. While hasNext
                        // is true and nothing loads, the footer is empty.
                        !state.hasNext -> Text("${state.total} in all", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }
        }
    }
}

/** A white card row: a title and detail lines on the left, [trailing] on the right. */
@Composable
internal fun ListRowCard(title: String, lines: List<String>, trailing: String? = null) {
    // A full-width card on the theme surface colour.
    Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface), modifier = Modifier.fillMaxWidth()) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // The weighted column takes the space left after the trailing text, so long lines wrap
            // instead of pushing the amount off the card.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(title, fontWeight = FontWeight.SemiBold)
                lines.forEach { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
            }
            // Drawn in HawkEmerald, and only when a value is given.
            if (trailing != null) Text(trailing, color = HawkEmerald, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * The title falls back from name to mobile to "Member". A null mobile or join date drops that
 * line, while the level line is always present.
 */
@Composable
internal fun MemberRow(member: TeamMemberUi) = ListRowCard(
    title = member.name ?: member.mobile ?: "Member",
    lines = listOfNotNull("Level ${member.level}", member.mobile, member.joinedAt?.let { "Joined $it" }),
)

/**
 * The source falls back from name to mobile to generic text, and the amount gets a leading plus. A
 * missing order reference or time drops that line.
 */
@Composable
internal fun CommissionRow(commission: CommissionUi) = ListRowCard(
    title = "From ${commission.sourceName ?: commission.sourceMobile ?: "a team member"}",
    lines = listOfNotNull("Level ${commission.level} · ${commission.rate} of ${commission.baseAmount}", commission.orderReference?.let { "Order $it" }, commission.createdAt),
    trailing = "+${commission.amount}",
)
