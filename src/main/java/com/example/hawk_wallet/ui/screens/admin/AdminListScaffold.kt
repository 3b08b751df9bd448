/*
 * Draws a paged admin list and binds it to a view model. AdminListScreen collects the view model's
 * state, asks for page 1 each time it enters composition, and passes the view model's methods to
 * AdminListScaffold as its callbacks. AdminListScaffold renders the search field, the filter chips
 * and the header, then a LazyColumn inside pull to refresh. The LazyColumn picks one body from the
 * state: rows with a footer, a full-size spinner, a full-size error with Retry, or the empty
 * message. Paging is driven from the UI: composing the footer spinner calls onLoadMore, and the
 * view model decides whether a fetch really starts.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.HawkBackTopBar

/**
 * Screen-specific strings. emptyTitle and emptySubtitle fill the body when a load finished with no
 * rows. errorTitle heads a failed first page, and the message under it comes from the state.
 */
data class AdminListTexts(
    val title: String,
    val searchPlaceholder: String,
    val emptyTitle: String,
    val emptySubtitle: String,
    val errorTitle: String,
)

/**
 * The shared admin list: search field ("admin_list_search"), filter chips, an optional header, pull to refresh, rows
 * ("admin_list_row_<key>") that ask for the next page when the end is reached, empty and error states.
 */
@Composable
fun <T, F> AdminListScaffold(
    state: AdminListUiState<T, F>,
    texts: AdminListTexts,
    filters: List<F>,
    filterLabel: (F) -> String,
    onBackClick: (() -> Unit)? = null,
    onFilterSelect: (F) -> Unit,
    onSearchInputChange: (String) -> Unit,
    onSearch: () -> Unit,
    onClearSearch: () -> Unit,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    itemKey: (T) -> Any,
    filterTag: ((F) -> String)? = null,
    bottomBar: @Composable () -> Unit = {},
    header: @Composable () -> Unit = {},
    itemContent: @Composable (T) -> Unit,
) {
    // onBackClick goes straight to HawkBackTopBar. bottomBar lets a tab screen add its navigation
    // bar.
    Scaffold(
        topBar = { HawkBackTopBar(texts.title, onBackClick) },
        bottomBar = bottomBar,
        containerColor = MaterialTheme.colorScheme.background,
    ) { inner ->
        Column(Modifier.fillMaxSize().padding(inner)) {
            // Typing only changes searchInput through onSearchInputChange. The list does not
            // reload until the keyboard's search action calls onSearch.
            OutlinedTextField(
                value = state.searchInput,
                onValueChange = onSearchInputChange,
                placeholder = { Text(texts.searchPlaceholder) },
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                trailingIcon = {
                    if (state.searchInput.isNotEmpty() || state.search.isNotEmpty()) {
                        // The clear button shows while either the typed text or the applied search
                        // is non-empty. This lets an applied search be cleared even after the
                        // field was emptied by hand.
                        IconButton(onClick = onClearSearch) { Icon(Icons.Filled.Close, contentDescription = "Clear search") }
                    }
                },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { onSearch() }),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp).testTag("admin_list_search"),
            )
            // With an empty filters list no chip row is drawn, so a screen without filters takes
            // no extra space for it.
            if (filters.isNotEmpty()) {
                Row(
                    Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // A chip is selected when it equals state.filter, so F must have a working
                    // equals. When filterTag is given, each chip also gets a test tag.
                    filters.forEach { f ->
                        FilterChip(
                            selected = f == state.filter,
                            onClick = { onFilterSelect(f) },
                            label = { Text(filterLabel(f)) },
                            modifier = filterTag?.let { Modifier.testTag(it(f)) } ?: Modifier,
                        )
                    }
                }
            }
            // The header sits outside the refresh box, so it does not scroll with the rows and is
            // not part of the pull area.
            header()
            // The pull indicator shows only for a reload over existing rows; a load with no rows
            // uses the centred spinner below instead. Example: status Loading with 20 rows shows
            // the pull indicator, while Loading with 0 rows shows the full-size spinner.
            PullToRefreshBox(
                isRefreshing = state.status == AdminListStatus.Loading && state.items.isNotEmpty(),
                onRefresh = onRefresh,
                modifier = Modifier.fillMaxSize(),
            ) {
                LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The branches are checked in order, so any non-empty list is shown whatever
                    // the status. The status only matters when there are no rows.
                    when {
                        state.items.isNotEmpty() -> {
                            // Rows are keyed by itemKey so Compose keeps each row's state across
                            // pages, and the same key builds the row's test tag (key 42 gives
                            // admin_list_row_42). Keys must be unique within the list; the view
                            // model's distinctBy on idOf keeps them unique when pages are
                            // appended.
                            items(state.items, key = itemKey) { Box(Modifier.testTag("admin_list_row_${itemKey(it)}")) { itemContent(it) } }
                            // A failed next page keeps the rows and puts a Retry in the footer,
                            // which calls onLoadMore for the same next page. Because error is
                            // checked before hasNext, the self-loading spinner is not shown while
                            // the error stands.
                            if (state.error != null) {
                                item { ListMessage(state.error, null, "Retry", onLoadMore) }
                            } else if (state.hasNext) {
                                item {
                                    // The effect runs when the footer enters composition, that is
                                    // when the end of the list is reached, and again whenever the
                                    // row count changes. AdminListViewModel.loadMore ignores calls
                                    // while a load is running or when there is no next page, so
                                    // repeated triggers do not stack fetches.
                                    LaunchedEffect(state.items.size) { onLoadMore() }
                                    Box(Modifier.fillMaxWidth(), Alignment.Center) { CircularProgressIndicator() }
                                }
                            }
                        }
                        // Reached only with no rows. This is either the first load or a restart
                        // after a filter or search change, which empties the list.
                        state.status == AdminListStatus.Loading -> item {
                            Box(Modifier.fillParentMaxSize(), Alignment.Center) { CircularProgressIndicator() }
                        }
                        // A failed first page shows errorTitle over the server's message, and
                        // Retry reloads page 1 through onRefresh.
                        state.status == AdminListStatus.Error -> item {
                            ListMessage(texts.errorTitle, state.error, "Retry", onRefresh, Modifier.fillParentMaxSize())
                        }
                        else -> item { ListMessage(texts.emptyTitle, texts.emptySubtitle, null, {}, Modifier.fillParentMaxSize()) }
                    }
                }
            }
        }
    }
}

/** [AdminListScaffold] driven by [viewModel]: shows its state, reloads page 1 on entry and wires its actions. */
@Composable
fun <T, F> AdminListScreen(
    viewModel: AdminListViewModel<T, F>,
    texts: AdminListTexts,
    filters: List<F>,
    filterLabel: (F) -> String,
    onBack: () -> Unit,
    bottomBar: @Composable () -> Unit = {},
    header: @Composable () -> Unit = {},
    itemContent: @Composable (T) -> Unit,
) {
    val state by viewModel.uiState.collectAsState()
    // LaunchedEffect(Unit) runs on each entry into composition, so returning to the screen reloads
    // page 1. Any old rows stay visible under the pull indicator while it loads.
    LaunchedEffect(Unit) { viewModel.refresh() }
    // The arguments are positional and must follow AdminListScaffold's parameter order. onBack
    // fills onBackClick, and idOf becomes itemKey, so rows are keyed by their Long ids.
    AdminListScaffold(
        state, texts, filters, filterLabel, onBack, viewModel::selectFilter, viewModel::onSearchInputChange, viewModel::submitSearch,
        viewModel::clearSearch, viewModel::refresh, viewModel::loadMore, viewModel::idOf, bottomBar = bottomBar, header = header,
        itemContent = itemContent,
    )
}

/**
 * Shows a centred title, an optional grey message and an optional action button. When action is
 * null the button is hidden and onAction is never called.
 */
@Composable
private fun ListMessage(title: String, message: String?, action: String?, onAction: () -> Unit, modifier: Modifier = Modifier) {
    Column(modifier.fillMaxWidth(), Arrangement.Center, Alignment.CenterHorizontally) {
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        if (message != null) {
            Text(
                message,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
        if (action != null) TextButton(onClick = onAction) { Text(action) }
    }
}
