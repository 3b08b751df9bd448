/*
 * Form for changing the password: three masked fields and a submit button, all bound to
 * ChangePasswordViewModel state. Each field's error appears under it, and errors that belong to no
 * field go in a banner on top. Success is reported by passing successMessage to onSuccess once it
 * is set.
 */
package com.example.hawk_wallet.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.AuthErrorBanner
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.screens.orders.screenHorizontalPadding

/** [onSuccess] gets the backend's message once the password is changed. */
@Composable
fun ChangePasswordScreen(viewModel: ChangePasswordViewModel, onNavigateBack: () -> Unit, onSuccess: (String) -> Unit) {
    val state by viewModel.uiState.collectAsState()
    // Keyed on successMessage, so onSuccess fires when a message appears; a null value is skipped.
    LaunchedEffect(state.successMessage) { state.successMessage?.let(onSuccess) }
    Scaffold(topBar = { HawkBackTopBar(title = "Change password", onBackClick = onNavigateBack) }) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(horizontal = screenHorizontalPadding),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Shown only for errors the view model could not attach to a field.
            state.errorMessage?.let { AuthErrorBanner(it) }
            PasswordField("Current password", state.current, state.currentError, viewModel::onCurrentChange)
            PasswordField("New password", state.new, state.newError, viewModel::onNewChange)
            PasswordField("Confirm new password", state.confirm, state.confirmError, viewModel::onConfirmChange)
            // The button is disabled while saving, and submit also ignores calls then, so a double
            // tap sends a single request.
            Button(onClick = viewModel::submit, enabled = !state.isSaving, modifier = Modifier.fillMaxWidth()) {
                if (state.isSaving) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp) else Text("Update password")
            }
        }
    }
}

/**
 * PasswordVisualTransformation masks the text on screen only; the value held in state stays plain
 * text.
 */
@Composable
private fun PasswordField(label: String, value: String, error: String?, onChange: (String) -> Unit) = OutlinedTextField(
    value = value,
    onValueChange = onChange,
    label = { Text(label) },
    isError = error != null,
    supportingText = error?.let { { Text(it) } },
    visualTransformation = PasswordVisualTransformation(),
    singleLine = true,
    modifier = Modifier.fillMaxWidth(),
)
