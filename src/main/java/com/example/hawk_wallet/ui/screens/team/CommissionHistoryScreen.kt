/*
 * Shows the commission history as a paged list under a back bar, one CommissionRow per entry. It
 * reads its state from the view model's listState flow.
 */
package com.example.hawk_wallet.ui.screens.team

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.example.hawk_wallet.ui.components.HawkBackTopBar

@Composable
fun CommissionHistoryScreen(viewModel: CommissionHistoryViewModel, onBack: () -> Unit) {
    // Collecting the flow makes the screen recompose after each page load, error or refresh.
    val state by viewModel.listState.collectAsState()
    Scaffold(topBar = { HawkBackTopBar(title = "Commission history", onBackClick = onBack) }) { padding ->
        PagedList(viewModel, state, key = { it.key }, emptyTitle = "No commissions yet", modifier = Modifier.padding(padding)) {
            CommissionRow(it)
        }
    }
}
