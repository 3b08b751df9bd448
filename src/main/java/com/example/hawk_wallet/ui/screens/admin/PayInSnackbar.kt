/*
 * Shows a fixed UTR-copied message and suspends until the snackbar is dismissed.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.material3.SnackbarHostState

suspend fun showUtrCopiedSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("UTR copied to clipboard")
}
