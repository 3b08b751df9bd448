package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.theme.hawkCoral

/** A yes/no review step; [destructive] colours the confirm button coral. */
@Composable
fun ReviewConfirmDialog(
    title: String,
    message: String,
    confirmLabel: String,
    destructive: Boolean,
    isSubmitting: Boolean,
    error: String?,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) = ReviewDialog(title, confirmLabel, if (destructive) hawkCoral else null, isSubmitting, onConfirm, onDismiss) {
    Text(message, style = MaterialTheme.typography.bodyMedium)
    DialogError(error)
}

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
) = ReviewDialog(title, confirmLabel, hawkCoral, isSubmitting, onReject, onDismiss) {
    Text(message, style = MaterialTheme.typography.bodyMedium)
    Spacer(Modifier.height(12.dp))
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
    DialogError(error)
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
) = ReviewDialog(title, "Approve", null, isSubmitting, onApprove, onDismiss) {
    Text("How did you verify that $name owns this account?", style = MaterialTheme.typography.bodyMedium)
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
    DialogError(error)
}

@Composable
private fun ReviewDialog(
    title: String,
    confirmLabel: String,
    confirmColor: androidx.compose.ui.graphics.Color?,
    isSubmitting: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit,
) = AlertDialog(
    onDismissRequest = onDismiss,
    title = { Text(title) },
    text = { Column { content() } },
    confirmButton = { SubmitButton(confirmLabel, isSubmitting, onConfirm, confirmColor) },
    dismissButton = { TextButton(onClick = onDismiss, enabled = !isSubmitting) { Text("Cancel") } },
)
