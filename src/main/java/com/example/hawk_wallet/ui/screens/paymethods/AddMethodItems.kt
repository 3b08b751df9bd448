/*
 * Small composable building blocks for the add-payment-method forms. Each one reads a piece of a
 * BuyMethodForm or a provider choice and forwards user events through the lambdas it is given.
 * None of them keeps state: the text fields show whatever value and error the caller passes and
 * report each edit through onChange, so the caller's form is the only source of truth. Field
 * errors follow one pattern: a non-null error string turns the field red and appears as supporting
 * text under it.
 */
package com.example.hawk_wallet.ui.screens.paymethods

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.AuthErrorBanner
import com.example.hawk_wallet.ui.components.PaymentProviderCard
import com.example.hawk_wallet.ui.model.PaymentProviderOption
import com.example.hawk_wallet.ui.model.ProviderAvailability

/**
 * Same as PaymentProviderItem, with the callback moved ahead of availability in the parameter
 * list.
 */
@Composable
internal fun ProviderOptionItem(
    provider: PaymentProviderOption,
    selectedProvider: PaymentProviderOption?,
    onSelectProvider: (PaymentProviderOption) -> Unit,
    availability: ProviderAvailability,
) = PaymentProviderItem(provider, selectedProvider, availability, onSelectProvider)

/**
 * The card is marked selected when provider equals the current selection, and a null selection
 * matches no card. The availability object supplies the card's unavailable note, looked up by
 * provider code.
 */
@Composable
internal fun PaymentProviderItem(
    provider: PaymentProviderOption,
    selected: PaymentProviderOption?,
    availability: ProviderAvailability,
    onSelect: (PaymentProviderOption) -> Unit,
) = PaymentProviderCard(provider, provider == selected, { onSelect(provider) }, availability.unavailableMessage(provider.code))

/**
 * Used by both the BUY form and the SELL details screen. When error is null, supportingText is
 * null too, so no empty line is reserved under the field.
 */
@Composable
internal fun UpiIdField(value: String, error: String?, onChange: (String) -> Unit) = OutlinedTextField(
    value = value, onValueChange = onChange, modifier = Modifier.fillMaxWidth(), singleLine = true,
    label = { Text("UPI ID") }, placeholder = { Text("name@bank") }, isError = error != null,
    supportingText = error?.let { { Text(it) } },
)

@Composable
internal fun UpiIdFieldItem(form: BuyMethodForm, onUpiIdChange: (String) -> Unit) =
    UpiIdField(form.upiId, form.upiError, onUpiIdChange)

@Composable
internal fun LabelFieldItem(form: BuyMethodForm, onLabelChange: (String) -> Unit) = OutlinedTextField(
    value = form.label, onValueChange = onLabelChange, modifier = Modifier.fillMaxWidth(), singleLine = true,
    label = { Text("Label (optional)") }, isError = form.labelError != null,
    supportingText = form.labelError?.let { { Text(it) } },
)

@Composable
internal fun GeneralErrorItem(error: String) = AuthErrorBanner(error)

@Composable
internal fun SaveButtonItem(form: BuyMethodForm, onSaveClick: () -> Unit) = Column {
    // A provider error has no field of its own on this form, so it is printed just above the save
    // button.
    form.providerError?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium) }
    SaveButton(form.isSaving, onSaveClick)
}

@Composable
internal fun SaveButton(isSaving: Boolean, onClick: () -> Unit) = Button(
    onClick = onClick, enabled = !isSaving, shape = RoundedCornerShape(16.dp),
    modifier = Modifier.fillMaxWidth().height(52.dp),
) {
    // While saving, the spinner replaces the label and the button is disabled, so repeated taps
    // cannot start a second save.
    if (isSaving) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
    else Text("Save", style = MaterialTheme.typography.titleMedium)
}
