package com.example.hawk_wallet.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.AuthErrorBanner
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.components.TransactionItem

/** Every order payment, payout and commission of the member, newest first; pull to refresh. */
@Composable
fun TransactionHistoryScreen(viewModel: TransactionHistoryViewModel, onBackClick: () -> Unit) {
    val uiState by viewModel.uiState.collectAsState()
    val transactions = uiState.transactions
    Scaffold(topBar = { HawkBackTopBar("Transactions", onBackClick) }) { padding ->
        val modifier = Modifier.fillMaxSize().padding(padding)
        when {
            transactions != null -> PullToRefreshBox(uiState.isLoading, viewModel::refresh, modifier) {
                LazyColumn(Modifier.fillMaxSize().testTag("transaction_history"), contentPadding = PaddingValues(horizontal = 20.dp)) {
                    uiState.errorMessage?.let { item { AuthErrorBanner(it, Modifier.padding(vertical = 8.dp)) } }
                    if (transactions.isEmpty()) item { Text("No transactions yet", Modifier.padding(vertical = 24.dp)) }
                    items(transactions, key = { it.id }) {
                        TransactionItem(it)
                        HorizontalDivider()
                    }
                }
            }
            uiState.isLoading -> Box(modifier, Alignment.Center) { CircularProgressIndicator() }
            else -> Column(modifier.padding(32.dp), Arrangement.Center, Alignment.CenterHorizontally) {
                Text(uiState.errorMessage ?: "Unable to load your transactions.")
                Button(onClick = viewModel::refresh, Modifier.padding(top = 16.dp)) { Text("Retry") }
            }
        }
    }
}
