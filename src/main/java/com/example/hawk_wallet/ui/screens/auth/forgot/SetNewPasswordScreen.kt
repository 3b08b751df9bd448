package com.example.hawk_wallet.ui.screens.auth.forgot

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.AuthErrorBanner
import com.example.hawk_wallet.ui.components.HawkBackTopBar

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

    Scaffold(
        topBar = { HawkBackTopBar(title = "Set a new password", onBackClick = null) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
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
}
