package com.example.hawk_wallet.ui.screens.auth.forgot

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import com.example.hawk_wallet.ui.components.AuthErrorBanner

/** Files a password-recovery request for an admin to review; once sent, only the confirmation and a way back remain. */
@Composable
fun ForgotPasswordScreen(viewModel: ForgotPasswordViewModel, onBack: () -> Unit) {
    val uiState by viewModel.uiState.collectAsState()
    AuthPage("Forgot password", onBack) {
        val sent = uiState.sentMessage
        if (sent != null) {
            Text("Request sent", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
            Text(sent, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
            AuthSubmitButton("Back to login", isSubmitting = false, onClick = onBack)
        } else {
            Text(
                "Enter the mobile number of your account. An admin reviews the request and then lets you set a new password at your next login.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            uiState.error?.let { AuthErrorBanner(it) }
            AuthField(uiState.mobile, viewModel::onMobileChange, "Mobile number", "forgot_mobile", !uiState.isSubmitting, KeyboardType.Phone)
            AuthField(uiState.note, viewModel::onNoteChange, "Note for the admin (optional)", "forgot_note", !uiState.isSubmitting, singleLine = false)
            AuthSubmitButton("Send request", uiState.isSubmitting, viewModel::submit)
        }
    }
}
