/*
 * Renders the BUY payment-method screen in one of three states: a centered spinner while loading
 * with nothing to show, a full-screen error when loading failed with nothing to show, or a
 * scrolling list. The list shows at most one error card first, then a rate notice, an empty
 * message when there are no methods, one row per method, and an add row last. Deactivation takes
 * two steps. A row's deactivate callback only records the id, and the confirmation dialog then
 * calls actions.onDeactivate and clears that id.
 */
package com.example.hawk_wallet.ui.screens.paymethods

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.model.PaymentMethodUiModel

/**
 * Lists the user's BUY payment methods and asks for confirmation before
 * deactivating one.
 */
@Composable
fun BuyMethodsList(
    methods: List<PaymentMethodUiModel>,
    isLoading: Boolean,
    loadError: String?,
    busyMethodId: Long?,
    actions: MethodListActions,
    availability: MethodAvailabilityView = MethodAvailabilityView(),
) {
    // Id awaiting confirmation, or null when no dialog is open; rememberSaveable keeps it across
    // configuration changes so the dialog comes back after recreation.
    var pendingDeactivateId by rememberSaveable { mutableStateOf<Long?>(null) }

    // The full-screen spinner and error apply only when the list is empty; once methods exist,
    // loading and errors fall through to the list so the rows stay visible.
    if (methods.isEmpty() && isLoading) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) { CircularProgressIndicator() }
    } else if (methods.isEmpty() && loadError != null) {
        LoadError(loadError, onRetry = actions.onRetry)
    } else {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The load error takes precedence over the availability error, so at most one error
            // card is shown.
            if (loadError != null) item { LoadErrorCard(loadError, onRetry = actions.onRetry) }
            else if (availability.error != null) item { LoadErrorCard(availability.error, onRetry = actions.onRetry) }

            item { RateUpdatedNotice() }

            // Unlike the full-screen branches, this shows when loading has finished with no
            // methods and no error, or when an error exists alongside an empty list but loading is
            // still reported.
            if (methods.isEmpty()) {
                item { EmptyBuyMethods() }
            }

            // Keys must be unique ids; a duplicate id makes LazyColumn throw.
            items(methods, key = { it.id }) { method ->
                BuyMethodItem(
                    method = method,
                    busy = busyMethodId == method.id,
                    availability = availability,
                    actions = actions,
                    onDeactivate = { pendingDeactivateId = it },
                )
            }

            item {
                // nextSlot is the count plus one, so two methods give slot 3, and canAdd turns
                // false once the count reaches MAX_BUY_METHODS.
                AddOrSlots(
                    canAdd = methods.size < Methods.MAX_BUY_METHODS,
                    nextSlot = methods.size + 1,
                    limit = Methods.MAX_BUY_METHODS,
                    onAdd = actions.onAdd,
                )
            }
        }
    }

    // Confirm and dismiss both reset the id to null, which removes the dialog on the next
    // recomposition.
    pendingDeactivateId?.let { id ->
        DeactivateDialog(
            title = "Deactivate this BUY account?",
            text = "You won't be able to choose it when you submit a payment. Payments you already submitted keep showing it. You can add it again later.",
            onConfirm = { actions.onDeactivate(id); pendingDeactivateId = null },
            onDismiss = { pendingDeactivateId = null },
        )
    }
}

@Composable
private fun EmptyBuyMethods() {
    // This is placed as a list item below the notice, so it aligns to the top with vertical
    // padding rather than centering on the screen.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            "No BUY accounts yet",
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            "Add the personal UPI account you pay from. You need one to submit a payment for an order.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
    }
}
