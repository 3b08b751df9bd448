package com.example.hawk_wallet.ui.screens.auth.forgot

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.AuthErrorBanner

/**
 * Sign-in with mobile number and password. [notice] is what another screen handed to login (for
 * example an expired session); an error from the last attempt takes its place.
 */
@Composable
fun LoginScreen(
    viewModel: LoginViewModel,
    notice: String?,
    onSignedIn: (role: String) -> Unit,
    onMustChangePassword: (resetToken: String) -> Unit,
    onForgotPassword: () -> Unit,
) {
    val uiState by viewModel.uiState.collectAsState()

    LaunchedEffect(uiState.signedInRole) { uiState.signedInRole?.let(onSignedIn) }
    LaunchedEffect(uiState.resetToken) {
        uiState.resetToken?.let {
            onMustChangePassword(it)
            viewModel.resetTokenHandled()
        }
    }

    AuthPage(title = null, onBack = null, verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically)) {
        Text("Hawk Wallet", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
        Text("Log in to your account", style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
        (uiState.error ?: notice)?.let { AuthErrorBanner(it) }
        AuthField(uiState.mobile, viewModel::onMobileChange, "Mobile number", "login_mobile", !uiState.isSubmitting, KeyboardType.Phone)
        AuthField(uiState.password, viewModel::onPasswordChange, "Password", "login_password", !uiState.isSubmitting, KeyboardType.Password)
        AuthSubmitButton("Log in", uiState.isSubmitting, viewModel::login)
        TextButton(onClick = onForgotPassword, modifier = Modifier.align(Alignment.CenterHorizontally)) {
            Text("Forgot password?")
        }
    }
}
