/*
 * Shows a list of payment providers that the user can pick from as an account to be paid out to.
 * The public screen reads the view model's state, asks it once to load which providers are
 * available, and hands the state and callbacks to a content composable that holds no state of its
 * own. Picking a row calls back into the view model, and the new state flows back down to mark
 * that row as selected. Continue stays disabled until some provider is selected.
 */
package com.example.hawk_wallet.ui.screens.paymethods

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.model.PaymentProviderOption
import com.example.hawk_wallet.ui.model.ProviderAvailability
import com.example.hawk_wallet.ui.theme.Hawk_WalletTheme

@Composable
fun AddPaymentMethodScreen(
    viewModel: PaymentMethodsViewModel,
    onBackClick: () -> Unit,
    onContinue: () -> Unit
) {
    // collectAsState recomposes this screen each time the view model emits a new state, so both
    // the selected row and the availability refresh on their own.
    val uiState by viewModel.uiState.collectAsState()

    // With Unit as its key, this effect runs once each time the screen enters composition, and
    // recompositions caused by new state don't restart the load.
    LaunchedEffect(Unit) {
        viewModel.loadProviderAvailability()
    }

    // Until loading gives a non-null availability, a default ProviderAvailability() stands in, so
    // the rows can render before the result arrives.
    AddPaymentMethodContent(
        selected = uiState.form.provider,
        availability = uiState.providerAvailability ?: ProviderAvailability(),
        onSelect = viewModel::selectProvider,
        onBackClick = onBackClick,
        onContinue = onContinue
    )
}

@Composable
private fun AddPaymentMethodContent(
    selected: PaymentProviderOption?,
    availability: ProviderAvailability,
    onSelect: (PaymentProviderOption) -> Unit,
    onBackClick: () -> Unit,
    onContinue: () -> Unit
) {
    // The Continue callback passes no arguments, so the chosen provider reaches the caller only
    // through earlier onSelect calls.
    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        topBar = { HawkBackTopBar("Add SELL Account", onBackClick) },
        bottomBar = {
            Button(
                onClick = onContinue,
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(horizontal = 20.dp, vertical = 16.dp)
                    .height(52.dp),
                enabled = selected != null,
                shape = RoundedCornerShape(16.dp)
            ) { Text("Continue", style = MaterialTheme.typography.titleMedium) }
        }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item { Text(text = "Bank Transfer") }
            item { Text("Choose the account you want INR to be sent to.") }
            // Rows are keyed by provider code, so codes returned by getBusiness() must be unique,
            // because LazyColumn rejects duplicate keys.
            items(PaymentProviderOption.getBusiness(), key = { it.code }) { provider ->
                PaymentProviderItem(
                    provider = provider,
                    selected = selected,
                    availability = availability,
                    onSelect = onSelect
                )
            }
        }
    }
}

@Preview(showBackground = true, name = "Add Payment Method")
@Composable
private fun AddPaymentMethodPreview() {
    Hawk_WalletTheme {
        // The preview marks every enum value as available and selects BHARATPE, which shows the
        // screen with Continue enabled.
        AddPaymentMethodContent(
            selected = PaymentProviderOption.BHARATPE,
            availability = ProviderAvailability(
                available = PaymentProviderOption.values().map { it.code }.toSet()
            ),
            onSelect = {},
            onBackClick = {},
            onContinue = {}
        )
    }
}
