/*
 * Stateless Compose pieces for admin actions on pay-ins and payouts: a two-button bottom bar, four
 * input dialogs and a dialog that shows a payout QR image. None of them holds state of its own.
 * The caller passes in the field text, its validation error, an isSubmitting flag and a failure
 * message, and gets edits and clicks back through lambdas. The four input dialogs share
 * SubmitButton and DialogError, so while isSubmitting is true the field, the confirm button and
 * the Cancel or Keep button are all disabled, and the confirm button shows a spinner. When the
 * caller clears isSubmitting, the controls are enabled again and any error string appears under
 * the field.
 */
package com.example.hawk_wallet.ui.screens.admin

import android.graphics.BitmapFactory
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.screens.orders.PrimaryActionButton
import com.example.hawk_wallet.ui.screens.orders.screenHorizontalPadding
import com.example.hawk_wallet.ui.theme.hawkCoral

/**
 * Bottom bar carrying an outlined secondary button and a [PrimaryActionButton], built on the
 * [screenHorizontalPadding] inset.
 */
@Composable
fun AdminActionBar(
    secondaryLabel: String,
    onSecondary: () -> Unit,
    primaryLabel: String,
    onPrimary: () -> Unit,
    enabled: Boolean = true,
    primaryLoading: Boolean = false,
) {
    // The background comes before navigationBarsPadding, so the colour fills the area behind the
    // system navigation bar while the buttons are inset above it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .navigationBarsPadding()
            .padding(horizontal = screenHorizontalPadding, vertical = 16.dp),
    ) {
        // Outlined secondary with border and content in hawkCoral.
        OutlinedButton(
            onClick = onSecondary,
            enabled = enabled,
            modifier = Modifier
                .weight(1f)
                .height(52.dp),
            shape = RoundedCornerShape(16.dp),
            border = BorderStroke(1.dp, hawkCoral),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = hawkCoral),
        ) {
            Text(
                text = secondaryLabel,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )
        }
        // Both buttons have weight 1f, so after this 12 dp gap they split the remaining width
        // evenly.
        Spacer(Modifier.width(12.dp))
        // primaryLoading goes only to this button. The secondary button depends on enabled alone,
        // so it stays clickable while the primary shows loading unless enabled is false.
        PrimaryActionButton(
            text = primaryLabel,
            onClick = onPrimary,
            modifier = Modifier.weight(1f),
            enabled = enabled,
            isLoading = primaryLoading,
        )
    }
}

/**
 * The error line shown under a dialog's input field when an action fails — one place so all the
 * action dialogs surface a failure identically.
 */
@Composable
private fun DialogError(error: String?) {
    // A null error emits nothing, so no space is reserved; the 8 dp top padding appears only when
    // there is a message.
    if (error != null) {
        Text(
            text = error,
            modifier = Modifier.padding(top = 8.dp),
            color = hawkCoral,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Shared submit button for the action dialogs: the action label until a call is in flight, then a
 * spinner in its place. The button is disabled while submitting.
 */
@Composable
private fun SubmitButton(
    label: String,
    isSubmitting: Boolean,
    onClick: () -> Unit,
    color: Color? = null,
) {
    // A null color falls back to the default text-button colours. Reject and Cancel Payout pass
    // hawkCoral, while Create and Mark Paid use the default.
    val colors = color?.let { ButtonDefaults.textButtonColors(contentColor = it) }
        ?: ButtonDefaults.textButtonColors()
    // Disabling the button while submitting stops a second tap from firing the action again while
    // the first call is still running.
    TextButton(onClick = onClick, enabled = !isSubmitting, colors = colors) {
        if (isSubmitting) {
            // The small spinner takes the place of the label inside the same button rather than
            // sitting beside it.
            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
        } else {
            Text(label, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * Pay-in reject: takes a reason that the member will see. [error] renders under the field when the
 * reject fails.
 */
@Composable
fun RejectPayInDialog(
    reason: String,
    reasonError: String?,
    isSubmitting: Boolean,
    error: String?,
    onReasonChange: (String) -> Unit,
    onReject: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Back press or an outside tap calls onDismiss whatever the value of isSubmitting; only the
    // field and the two buttons check it.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Reject UTR") },
        text = {
            Column {
                Text(
                    "The member will see this reason and can submit a new UTR.",
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(12.dp))
                // The supporting line shows reasonError when set, otherwise a live count. For
                // example, the reason "wrong UTR" shows "9 characters". isError reads the same
                // reasonError, so the red styling and the message always appear together.
                OutlinedTextField(
                    value = reason,
                    onValueChange = onReasonChange,
                    singleLine = false,
                    minLines = 2,
                    maxLines = 4,
                    enabled = !isSubmitting,
                    label = { Text("Rejection reason") },
                    supportingText = { Text(reasonError ?: "${reason.length} characters") },
                    isError = reasonError != null,
                    modifier = Modifier.fillMaxWidth(),
                )
                // This is the failure from the reject call itself, separate from the field-level
                // reasonError above.
                DialogError(error)
            }
        },
        confirmButton = {
            SubmitButton("Reject", isSubmitting, onReject, color = hawkCoral)
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !isSubmitting) { Text("Cancel") }
        },
    )
}

/**
 * Payout create: the admin enters only the amount of a pending payout to the member's SELL payout
 * method; the server checks the amount against what is left to commit.
 */
@Composable
fun CreatePayoutDialog(
    amount: String,
    amountError: String?,
    remainingToCommit: String?,
    isSubmitting: Boolean,
    error: String?,
    onAmountChange: (String) -> Unit,
    onCreate: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Create payout") },
        text = {
            Column {
                // remainingToCommit is optional. When it is null, orEmpty() drops the whole
                // parenthetical and the sentence ends "left to commit.". When it is set, the
                // sentence becomes "left to commit (…)." with the value formatted by
                // DisplayFormat.rupees.
                Text(
                    "A pending payout to the member's SELL payout method. The server checks the amount " +
                        "against what is left to commit${remainingToCommit?.let { " (${DisplayFormat.rupees(it)})" }.orEmpty()}.",
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(12.dp))
                // This field has no character count, because supportingText emits nothing while
                // amountError is null. KeyboardType.Number only chooses the soft keyboard and does
                // not filter input, so onAmountChange can still receive non-digit text from
                // pasting or a hardware keyboard.
                OutlinedTextField(
                    value = amount,
                    onValueChange = onAmountChange,
                    singleLine = true,
                    enabled = !isSubmitting,
                    label = { Text("Amount (₹)") },
                    supportingText = { amountError?.let { Text(it) } },
                    isError = amountError != null,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth(),
                )
                // Call failures show here, below any amountError shown on the field.
                DialogError(error)
            }
        },
        confirmButton = { SubmitButton("Create", isSubmitting, onCreate) },
        dismissButton = { TextButton(onClick = onDismiss, enabled = !isSubmitting) { Text("Cancel") } },
    )
}

/** The mark-paid dialog's recipient reminder: amount plus the recipient UPI ID. */
fun markPayoutPaidMessage(amount: String, upiId: String): String =
    "${DisplayFormat.rupees(amount)} to $upiId. Enter the UTR after sending the payout to the user's account."

/**
 * Mark-payout-paid: the bank UTR for sending the payout amount to the displayed UPI ID.
 */
@Composable
fun MarkPayoutPaidDialog(
    amount: String,
    upiId: String,
    utr: String,
    utrError: String?,
    isSubmitting: Boolean,
    error: String?,
    onUtrChange: (String) -> Unit,
    onMarkPaid: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Mark payout paid") },
        text = {
            Column {
                // The reminder comes from markPayoutPaidMessage, a plain non-composable function.
                // It prints the amount formatted by DisplayFormat.rupees, then " to " and the UPI
                // ID, then the instruction to enter the UTR.
                Text(markPayoutPaidMessage(amount, upiId), style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(12.dp))
                // Same pattern as the reason fields but on one line with a numeric keyboard. A
                // 3-character entry shows "3 characters" until utrError replaces the count.
                OutlinedTextField(
                    value = utr,
                    onValueChange = onUtrChange,
                    singleLine = true,
                    enabled = !isSubmitting,
                    label = { Text("Payout UTR") },
                    supportingText = { Text(utrError ?: "${utr.length} characters") },
                    isError = utrError != null,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth(),
                )
                DialogError(error)
            }
        },
        confirmButton = { SubmitButton("Mark Paid", isSubmitting, onMarkPaid) },
        dismissButton = { TextButton(onClick = onDismiss, enabled = !isSubmitting) { Text("Cancel") } },
    )
}

/**
 * Payout cancel: withdraws a pending payout that should not have been created, with a mandatory
 * reason. Cancelling makes the amount available to commit again.
 */
@Composable
fun CancelPayoutDialog(
    amount: String,
    reason: String,
    reasonError: String?,
    isSubmitting: Boolean,
    error: String?,
    onReasonChange: (String) -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Here the confirm action is itself the cancellation, so onCancel withdraws the payout. The
    // Keep button and an outside tap both only call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Cancel payout") },
        text = {
            Column {
                // The amount is passed straight to DisplayFormat.rupees. The text warns that the
                // cancel cannot be undone, unlike a dismissal, which leaves the payout untouched.
                Text(
                    "Cancel the pending ${DisplayFormat.rupees(amount)} payout if it was created by " +
                        "mistake. Its amount becomes available to commit again. This cannot be undone.",
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(12.dp))
                OutlinedTextField(
                    value = reason,
                    onValueChange = onReasonChange,
                    singleLine = false,
                    minLines = 2,
                    maxLines = 4,
                    enabled = !isSubmitting,
                    label = { Text("Cancellation reason") },
                    supportingText = { Text(reasonError ?: "${reason.length} characters") },
                    isError = reasonError != null,
                    modifier = Modifier.fillMaxWidth(),
                )
                DialogError(error)
            }
        },
        confirmButton = {
            SubmitButton("Cancel Payout", isSubmitting, onCancel, color = hawkCoral)
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !isSubmitting) { Text("Keep") }
        },
    )
}

/**
 * Shows the member's payout QR: a spinner while loading, then the error, the decoded image, or a
 * note when the image bytes can't be decoded.
 */
@Composable
fun PayoutQrDialog(
    isLoading: Boolean,
    error: String?,
    image: ByteArray?,
    onDismiss: () -> Unit,
) {
    // The decode is remembered against the image array reference, so it runs again only when a
    // different array instance arrives, not when the same array's bytes change. decodeByteArray
    // returns null for bytes it cannot decode, which leaves bitmap null.
    val bitmap = remember(image) {
        image?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            ?.asImageBitmap()
    }
    // The only button is Close, and it stays enabled while loading, so the dialog can be closed at
    // any point.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Payout QR") },
        text = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 160.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The first matching branch wins: loading beats error, and error beats image. For
                // example, with isLoading false, error null and undecodable bytes, bitmap is null
                // but image is not, so the fallback note shows. If nothing matches, the 160 dp box
                // stays empty.
                when {
                    isLoading -> CircularProgressIndicator()
                    error != null -> Text(
                        error,
                        color = hawkCoral,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // aspectRatio(1f) makes the image a square at full dialog width, and
                    // ContentScale.Fit keeps the QR's own proportions inside that square.
                    bitmap != null -> Image(
                        bitmap = bitmap,
                        contentDescription = "Member's payout QR code",
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f),
                        contentScale = ContentScale.Fit,
                    )
                    // This branch is reached only when bytes arrived but BitmapFactory could not
                    // decode them.
                    image != null -> Text(
                        "This QR image couldn't be displayed.",
                        color = hawkCoral,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close") } },
    )
}
