/*
 * Shows a form for adding a personal BUY account: the user picks a provider, enters a UPI ID and a
 * label, then saves. AddBuyMethodScreen collects the view model's state, requests provider
 * availability once on entering composition, and listens for the saved flag to navigate away. It
 * passes the form and the view model's methods into AddBuyMethodContent. AddBuyMethodContent holds
 * no state of its own and only renders what it is given, in a single LazyColumn.
 */
package com.example.hawk_wallet.ui.screens.paymethods

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.model.PaymentProviderOption
import com.example.hawk_wallet.ui.model.ProviderAvailability
import com.example.hawk_wallet.ui.theme.Hawk_WalletTheme

/**
 * Longer label input is cut here before the view model sees it. For example, pasting 70 characters
 * keeps only the first 64.
 */
private const val LABEL_MAX_LENGTH = 64

@Composable
fun AddBuyMethodScreen(
    viewModel: BuyMethodsViewModel,
    onBackClick: () -> Unit,
    onSaved: () -> Unit,
) {
    val uiState by viewModel.uiState.collectAsState()
    val form = uiState.form

    // The key Unit never changes, so this runs once each time the screen enters composition.
    LaunchedEffect(Unit) {
        viewModel.loadProviderAvailability()
    }
    // Keyed on form.isSaved, so this reruns only when the flag changes. onSaved runs before
    // saveHandled, so navigation is requested first and the flag is then handed back to the view
    // model.
    LaunchedEffect(form.isSaved) {
        // The effect also launches on the first composition and whenever the flag changes back, so
        // this guard keeps onSaved from firing unless a save has actually completed.
        if (form.isSaved) {
            onSaved()
            viewModel.saveHandled()
        }
    }

    // A default ProviderAvailability is used while the state holds none, so the provider list can
    // render immediately.
    AddBuyMethodContent(
        form = form,
        availability = uiState.providerAvailability ?: ProviderAvailability(),
        onBackClick = onBackClick,
        onSelectProvider = viewModel::selectProvider,
        onUpiIdChange = viewModel::onUpiIdChange,
        onLabelChange = { viewModel.onLabelChange(it.take(LABEL_MAX_LENGTH)) },
        onSaveClick = viewModel::save,
    )
}

/**
 * Takes the whole form and every callback as parameters, so it can be driven without a view model.
 */
@Composable
internal fun AddBuyMethodContent(
    form: BuyMethodForm,
    availability: ProviderAvailability,
    onBackClick: () -> Unit,
    onSelectProvider: (PaymentProviderOption) -> Unit,
    onUpiIdChange: (String) -> Unit,
    onLabelChange: (String) -> Unit,
    onSaveClick: () -> Unit,
) {
    Scaffold(
        topBar = {
            HawkBackTopBar(
                title = "Add BUY Account",
                onBackClick = onBackClick,
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .imePadding(),
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                SectionLabel("Add Provider")
            }

            item {
                SectionLabel("Personal BUY Account")
            }

            // Items are keyed by provider code so each row keeps its identity across
            // recompositions. Lazy lists reject duplicate keys, so the codes must be unique.
            items(PaymentProviderOption.getPersonal(), key = { it.code }) { provider ->
                ProviderOptionItem(
                    provider = provider,
                    selectedProvider = form.provider,
                    onSelectProvider = onSelectProvider,
                    availability = availability,
                )
            }


            item {
                UpiIdFieldItem(
                    form = form,
                    onUpiIdChange = onUpiIdChange,
                )
            }

            item {
                LabelFieldItem(
                    form = form,
                    onLabelChange = onLabelChange,
                )
            }

            // The error row is added only while generalError is non-null, so the list has one
            // fewer item when there is no error.
            form.generalError?.let { error ->
                item { GeneralErrorItem(error) }
            }

            item {
                SaveButtonItem(
                    form = form,
                    onSaveClick = onSaveClick,
                )
            }
        }
    }
}

@Composable
internal fun SectionLabel(
    text: String,
    modifier: Modifier = Modifier,
) {
    // The 8 dp bottom padding adds to the list's 12 dp item spacing.
    Text(
        text = text,
        modifier = modifier.padding(bottom = 8.dp),
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.SemiBold,
        color = MaterialTheme.colorScheme.onSurface,
    )
}

@Preview(showBackground = true)
@Composable
private fun AddBuyMethodPreview() {
    Hawk_WalletTheme {
    }
}
