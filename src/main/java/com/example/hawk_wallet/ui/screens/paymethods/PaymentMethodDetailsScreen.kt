/*
 * Collects the UPI ID and QR image for a SELL account whose provider was chosen on an earlier
 * step. It reads the form from PaymentMethodsViewModel and sends every edit and action back to it.
 * A picked image is checked on the device before its URI string is handed over, so from this
 * screen the view model gets either a decodable image or a call saying it was unreadable. Leaving
 * the screen is driven by the form's isSaved flag: once it turns true, the screen calls onSaved
 * and then saveHandled.
 */
package com.example.hawk_wallet.ui.screens.paymethods

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.AuthErrorBanner
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.components.PaymentProviderCard

/** Second step of adding a SELL account: UPI ID and the account's QR code image. */
@Composable
fun PaymentMethodDetailsScreen(
    viewModel: PaymentMethodsViewModel,
    onBackClick: () -> Unit,
    onSaved: () -> Unit,
) {
    val uiState by viewModel.uiState.collectAsState()
    val form = uiState.form
    val context = LocalContext.current
    // A cancelled pick returns null and changes nothing. Otherwise the image is checked here
    // before the view model sees it.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        if (isReadableImage(context, uri)) viewModel.onQrSelected(uri.toString()) else viewModel.onQrUnreadable()
    }
    // Keyed on isSaved, so it runs when the flag flips. onSaved runs first, then saveHandled tells
    // the view model the save was acted on.
    LaunchedEffect(form.isSaved) {
        if (form.isSaved) {
            onSaved()
            viewModel.saveHandled()
        }
    }

    Scaffold(
        topBar = { HawkBackTopBar("Add SELL Account", onBackClick) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { innerPadding ->
        Column(
            Modifier.fillMaxSize().padding(innerPadding).imePadding().verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Shown as selected with a no-op click, since the provider cannot be changed on this
            // step.
            form.provider?.let { PaymentProviderCard(it, selected = true, onClick = {}) }
            UpiIdField(form.upiId, form.upiError, viewModel::onUpiIdChange)
            SectionLabel("QR code")
            Text(
                "Upload the QR code of this account, so payouts reach it.",
                style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // With no image yet, the upload button shows; once an image is chosen, a status row
            // with Remove replaces it.
            if (form.qrImageUri == null) {
                OutlinedButton(onClick = { picker.launch("image/*") }, Modifier.fillMaxWidth()) { Text("Upload QR code") }
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("QR code selected", Modifier.weight(1f))
                    TextButton(onClick = viewModel::removeQr) { Text("Remove") }
                }
            }
            // Shows both the unreadable-image error and any qr_image error returned by save.
            form.qrError?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium) }
            // note carries save errors that belong to no field.
            form.note?.let { AuthErrorBanner(it) }
            SaveButton(form.isSaving, viewModel::save)
        }
    }
}

/** True when the picked content decodes as an image (only its size is read). */
private fun isReadableImage(context: Context, uri: Uri): Boolean = runCatching {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    options.outWidth > 0
}.getOrDefault(false)
