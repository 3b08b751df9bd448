/*
 * Holds the running-orders screen's data, loading flag and error.
 */
package com.example.hawk_wallet.ui.screens.admin

data class LiveRunningOrdersUiState(
    val data: RunningOrdersUi? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
)
