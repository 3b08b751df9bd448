package com.example.hawk_wallet.ui.screens.auth.forgot

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.text.input.KeyboardType
import com.example.hawk_wallet.ui.components.AuthErrorBanner

/** After an approved recovery: the new password twice, then signed in ([onRoleSelected]) or back to login ([onNotice]). */
@Composable
fun SetNewPasswordScreen(
    model: SetNewPasswordViewModel,
    onRoleSelected: (String) -> Unit,
    // Unit? because SetNewPasswordContent's lambda ends in a safe call.
    onNotice: (String?) -> Unit?,
) {
    val uiState by model.uiState.collectAsState()

    LaunchedEffect(uiState.signedInRole) { uiState.signedInRole?.let(onRoleSelected) }
    LaunchedEffect(uiState.notice) { uiState.notice?.let(onNotice) }

    AuthPage("Set a new password", onBack = null) {
        Text(
            "Your recovery was approved. Choose a new password to finish signing in.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        uiState.error?.let { AuthErrorBanner(it) }
        AuthField(uiState.newPassword, model::onNewPasswordChange, "New password", "new_password", !uiState.isSubmitting, KeyboardType.Password)
        AuthField(uiState.confirmPassword, model::onConfirmPasswordChange, "Confirm new password", "confirm_password", !uiState.isSubmitting, KeyboardType.Password)
        AuthSubmitButton("Save and log in", uiState.isSubmitting, model::submit)
    }
}
