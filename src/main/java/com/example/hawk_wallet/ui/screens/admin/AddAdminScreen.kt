/*
 * Renders the add-admin form from AddAdminViewModel's state and sends every edit and the submit
 * back to it. Per-field errors are looked up in the state's fieldErrors map under the request's
 * field names. A general error shows in a banner above the fields. A non-null createdId hands the
 * new id to onAdminCreated. FormField is the shared text field behind each input.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.AuthErrorBanner
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.screens.orders.PrimaryActionButton
import com.example.hawk_wallet.ui.screens.orders.screenHorizontalPadding

/** The add-admin form; [onAdminCreated] gets the new admin's id once the backend accepts it. */
@Composable
fun AddAdminScreen(viewModel: AddAdminViewModel, onBack: () -> Unit, onAdminCreated: (Long) -> Unit) {
    val s by viewModel.uiState.collectAsState()
    // Keyed on createdId, the effect restarts only when the id changes, so recomposing with the
    // same id does not call onAdminCreated again. While the id is null, nothing is called. If the
    // screen is composed anew with the id still set, the effect runs once more.
    LaunchedEffect(s.createdId) { s.createdId?.let(onAdminCreated) }
    Scaffold(
        topBar = { HawkBackTopBar("New Admin", onBack) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { inner ->
        Column(
            Modifier.padding(inner).fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = screenHorizontalPadding, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The view model fills error only when the backend returned no per-field errors, so
            // the banner and the field messages do not both show for the same failure.
            s.error?.let { AuthErrorBanner(it) }
            // The map keys here must match those the view model writes, such as "mobile_number"
            // and "confirm_password". Otherwise a message is stored but never shown.
            FormField(s.name, viewModel::onNameChange, "Name", s.fieldErrors["name"], "add_admin_name")
            // The phone keyboard only changes the input method. onMobileChange still keeps digits
            // only and the first 10, so a pasted "+91 98765 43210" becomes "9198765432".
            FormField(s.mobile, viewModel::onMobileChange, "Mobile number", s.fieldErrors["mobile_number"], "add_admin_mobile", KeyboardType.Phone)
            // Passing KeyboardType.Password is also what makes FormField mask the text.
            FormField(s.password, viewModel::onPasswordChange, "Password", s.fieldErrors["password"], "add_admin_password", KeyboardType.Password)
            FormField(s.confirmPassword, viewModel::onConfirmPasswordChange, "Confirm password", s.fieldErrors["confirm_password"], "add_admin_confirm", KeyboardType.Password)
            // isLoading follows isSubmitting. submit itself returns early while a request runs, so
            // repeated taps send one request.
            PrimaryActionButton("Add Admin", viewModel::submit, Modifier.fillMaxWidth(), isLoading = s.isSubmitting)
        }
    }
}

/** A single-line field with its error underneath; password fields hide their text. */
@Composable
internal fun FormField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    error: String?,
    tag: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = true,
) {
    // isError and supportingText both come from error. Null gives the normal outline and no text
    // below, while any string marks the field and prints the string under it. Masking depends only
    // on keyboardType being KeyboardType.Password.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        isError = error != null,
        supportingText = error?.let { { Text(it) } },
        singleLine = singleLine,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = if (keyboardType == KeyboardType.Password) PasswordVisualTransformation() else VisualTransformation.None,
        modifier = Modifier.fillMaxWidth().testTag(tag),
    )
}
