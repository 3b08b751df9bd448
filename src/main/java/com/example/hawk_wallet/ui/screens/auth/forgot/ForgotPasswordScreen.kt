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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.AuthErrorBanner
import com.example.hawk_wallet.ui.components.HawkBackTopBar

/** Files a password-recovery request for an admin to review; once sent, only the confirmation and a way back remain. */
@Composable
fun ForgotPasswordScreen(viewModel: ForgotPasswordViewModel, onBack: () -> Unit) {
    val uiState by viewModel.uiState.collectAsState()
    Scaffold(
        topBar = { HawkBackTopBar(title = "Forgot password", onBackClick = onBack) },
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
}
