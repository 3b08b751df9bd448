/*
 * Renders the offer form from CreateOfferViewModel's state and routes every edit through vm.edit,
 * which also clears earlier errors and renews the request key. Each input is bound to a
 * field-error key matching the request's field names, so local checks and errors returned by the
 * server land under the same field. Submitting calls vm.create; once the state carries a created
 * offer id, the screen leaves through onBack.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.screens.orders.PrimaryActionButton
import com.example.hawk_wallet.ui.screens.orders.screenHorizontalPadding

/** An admin creates an offer that members can then claim, unit by unit. Going back follows a created offer. */
@Composable
fun CreateOfferScreen(vm: CreateOfferViewModel, onBack: () -> Unit) {
    val state by vm.uiState.collectAsState()
    // Keyed on the id, so this runs when the id turns non-null after a successful create, and not
    // again on later recompositions with the same id.
    LaunchedEffect(state.createdOfferId) { if (state.createdOfferId != null) onBack() }
    Scaffold(
        topBar = { HawkBackTopBar(title = "New Offer", onBackClick = onBack) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = screenHorizontalPadding),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Local helper so every input shares the same wiring: it is disabled while submitting
            // and shows the message stored under its key in fieldErrors as supporting text, with
            // no supporting slot when there is none.
            @Composable
            fun Field(label: String, key: String, value: String, type: KeyboardType, onChange: (String) -> Unit) = OutlinedTextField(
                value = value,
                onValueChange = onChange,
                label = { Text(label) },
                singleLine = true,
                enabled = !state.isSubmitting,
                isError = key in state.fieldErrors,
                supportingText = state.fieldErrors[key]?.let { { Text(it) } },
                keyboardOptions = KeyboardOptions(keyboardType = type),
                modifier = Modifier.fillMaxWidth(),
            )
            Field("Order amount (₹)", "order_amount", state.orderAmount, KeyboardType.Decimal) { v -> vm.edit { copy(orderAmount = v) } }
            Field("Income rate (%)", "income_rate", state.incomeRate, KeyboardType.Decimal) { v -> vm.edit { copy(incomeRate = v) } }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Unlimited units", Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                // Flipping the switch goes through edit like the text fields, so it too clears
                // errors and makes the next submit a new request.
                Switch(checked = state.isUnlimited, onCheckedChange = { v -> vm.edit { copy(isUnlimited = v) } }, enabled = !state.isSubmitting)
            }
            // Units are asked for only for a limited offer; while unlimited, the typed units stay
            // in state but are neither checked nor sent.
            if (!state.isUnlimited) {
                Field("Units", "total_units", state.totalUnits, KeyboardType.Number) { v -> vm.edit { copy(totalUnits = v) } }
            }
            Field("Valid until (YYYY-MM-DD, optional)", "valid_to", state.validTo, KeyboardType.Text) { v -> vm.edit { copy(validTo = v) } }
            // The request-wide message set when create fails, shown apart from the per-field
            // messages.
            state.error?.let { ErrorBanner(it, Modifier.fillMaxWidth()) }
            PrimaryActionButton(
                text = "Create Offer",
                onClick = vm::create,
                modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
                isLoading = state.isSubmitting,
            )
        }
    }
}
