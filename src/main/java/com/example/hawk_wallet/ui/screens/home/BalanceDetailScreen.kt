package com.example.hawk_wallet.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.theme.HawkIndigo

/** The balance card opened up: what is available, what is pending, and the totals behind them (home's data). */
@Composable
fun BalanceDetailScreen(viewModel: HomeViewModel, onBack: () -> Unit) {
    val uiState by viewModel.uiState.collectAsState()
    val content = uiState.content
    Scaffold(topBar = { HawkBackTopBar("Balance details", onBack) }) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            when {
                content != null -> BalanceBreakdown(content)
                uiState.isLoading -> CircularProgressIndicator()
                else -> {
                    Text(uiState.errorMessage ?: "Unable to load your balance.")
                    Button(onClick = { viewModel.refresh() }) { Text("Retry") }
                }
            }
        }
    }
}

@Composable
private fun BalanceBreakdown(content: HomeContent) {
    Column(
        Modifier.fillMaxWidth().background(HawkIndigo, RoundedCornerShape(28.dp)).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text("Available balance", color = Color.White.copy(alpha = 0.8f))
        Text(content.availableBalance, color = Color.White, style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        Text("Earned on completed orders and team commissions.", color = Color.White.copy(alpha = 0.8f), style = MaterialTheme.typography.bodySmall)
    }
    Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
        DetailLine("Pending", content.pendingBalance, "Earnings of orders whose payout is still on its way.")
        HorizontalDivider()
        content.summaryStats.forEach { DetailLine(it.label, it.value) }
        HorizontalDivider()
        DetailLine("Deposit", content.deposit, "Order payments you made.")
        DetailLine("Withdrawal", content.withdrawal, "Payouts you received.")
    }
}

@Composable
private fun DetailLine(label: String, value: String, note: String? = null) {
    Column(Modifier.padding(horizontal = 16.dp, vertical = 10.dp)) {
        Row(Modifier.fillMaxWidth()) {
            Text(label, Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
            Text(value, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.SemiBold)
        }
        note?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
    }
}
