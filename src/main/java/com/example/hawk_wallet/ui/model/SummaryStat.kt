/*
 * A label paired with an already formatted value string for display.
 */
package com.example.hawk_wallet.ui.model

data class SummaryStat(val label: String, val value: String)
