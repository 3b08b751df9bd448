/*
 * Loads one read-only value for an admin screen and shows it. AdminLoadViewModel runs its load
 * function on refresh and ignores calls while a load is running. AdminLoadScaffold calls refresh
 * on entry, on pull and on Retry. The scaffold chooses between the error, a spinner and the
 * content by whether data is present, so once a value has loaded, later reloads and failures keep
 * it on screen.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.screens.orders.CenteredLoading
import com.example.hawk_wallet.ui.screens.orders.CenteredMessage
import com.example.hawk_wallet.ui.screens.orders.screenHorizontalPadding
import com.example.hawk_wallet.ui.screens.orders.userMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** [data] stays on screen when a later refresh fails. */
data class AdminLoadUiState<T>(val data: T? = null, val isLoading: Boolean = false, val error: String? = null)

/** A read-only admin screen's data: one call, loaded on refresh. */
open class AdminLoadViewModel<T>(private val load: suspend () -> ApiResult<T>) : ViewModel() {
    private val _uiState = MutableStateFlow(AdminLoadUiState<T>())
    val uiState: StateFlow<AdminLoadUiState<T>> = _uiState

    fun refresh() {
        // A refresh during a load is dropped rather than cancelling the first one, so two results
        // never race.
        if (_uiState.value.isLoading) return
        // Clearing error at the start hides an earlier failure while the retry runs.
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // Success replaces data. Failure keeps the previous data and only sets error, which
            // the scaffold shows only when there is no data.
            when (val r = load()) {
                is ApiResult.Success -> _uiState.update { it.copy(isLoading = false, data = r.data) }
                is ApiResult.Error -> _uiState.update { it.copy(isLoading = false, error = r.userMessage()) }
            }
        }
    }
}

/** Back bar, then a retry message, a spinner, or the loaded [content] with pull to refresh. */
@Composable
fun <T> AdminLoadScaffold(title: String, viewModel: AdminLoadViewModel<T>, onBack: () -> Unit, content: @Composable ColumnScope.(T) -> Unit) {
    val state by viewModel.uiState.collectAsState()
    // Runs on each entry into composition, so reopening the screen reloads while any old data
    // stays shown.
    LaunchedEffect(Unit) { viewModel.refresh() }
    Scaffold(topBar = { HawkBackTopBar(title, onBack) }, containerColor = MaterialTheme.colorScheme.background) { inner ->
        val data = state.data
        when {
            // With no data and an error, a retry message is shown. The !! holds because the
            // condition has just checked error for null on the same state.
            data == null && state.error != null ->
                CenteredMessage("Couldn't load", state.error!!, Modifier.padding(inner).fillMaxSize(), "Retry", viewModel::refresh)
            // No data and no error means the first load is running, or refresh has not run yet.
            data == null -> CenteredLoading(Modifier.padding(inner).fillMaxSize())
            else -> PullToRefreshBox(state.isLoading, viewModel::refresh, Modifier.padding(inner).fillMaxSize()) {
                // The column scrolls vertically so that long content fits and the pull gesture
                // reaches the refresh box. content receives the non-null data.
                Column(
                    Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(screenHorizontalPadding),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) { content(data) }
            }
        }
    }
}
