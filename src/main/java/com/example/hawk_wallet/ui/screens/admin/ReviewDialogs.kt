package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** A rejection with a reason; [fieldError] belongs to the reason, [error] to the request. */
@Composable
fun ReviewReasonDialog(
    title: String,
    message: String,
    reason: String,
    fieldError: String?,
    confirmLabel: String,
    isSubmitting: Boolean,
    error: String?,
    onReasonChange: (String) -> Unit,
    onReject: () -> Unit,
    onDismiss: () -> Unit,
) = ReviewConfirmDialog(title, message, confirmLabel, true, isSubmitting, error, onReject, onDismiss) {
    OutlinedTextField(
        value = reason,
        onValueChange = onReasonChange,
        minLines = 2,
        enabled = !isSubmitting,
        label = { Text("Reason") },
        supportingText = fieldError?.let { { Text(it) } },
        isError = fieldError != null,
        modifier = Modifier.fillMaxWidth(),
    )
}

/** Approving an unverified account: how the owner was verified, an optional note, and the admin's confirmation. */
@Composable
fun OwnershipVerificationDialog(
    title: String,
    name: String,
    method: VerificationMethod?,
    note: String,
    ownershipConfirmed: Boolean,
    error: String?,
    isSubmitting: Boolean,
    onMethodChange: (VerificationMethod) -> Unit,
    onNoteChange: (String) -> Unit,
    onOwnershipConfirmedChange: (Boolean) -> Unit,
    onApprove: () -> Unit,
    onDismiss: () -> Unit,
) = ReviewConfirmDialog(title, "How did you verify that $name owns this account?", "Approve", false, isSubmitting, error, onApprove, onDismiss) {
    VerificationMethod.entries.forEach { m ->
        Row(Modifier.fillMaxWidth().selectable(m == method, !isSubmitting) { onMethodChange(m) }, verticalAlignment = Alignment.CenterVertically) {
            RadioButton(selected = m == method, onClick = null)
            Text(m.label)
        }
    }
    OutlinedTextField(note, onNoteChange, Modifier.fillMaxWidth(), enabled = !isSubmitting, label = { Text("Note (optional)") })
    Row(
        Modifier.fillMaxWidth().toggleable(ownershipConfirmed, !isSubmitting, onValueChange = onOwnershipConfirmedChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked = ownershipConfirmed, onCheckedChange = null)
        Text("I confirmed the owner", style = MaterialTheme.typography.bodyMedium)
    }
}
