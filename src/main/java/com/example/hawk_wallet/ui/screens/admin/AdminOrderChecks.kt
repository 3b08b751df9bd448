package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.ui.format.DisplayFormat

fun rejectionReasonError(reason: String): String? =
    if (reason.isBlank()) "Enter the reason the member will see." else null

fun cancellationReasonError(reason: String): String? =
    if (reason.isBlank()) "Enter the reason for cancelling." else null

/** A positive rupee amount with at most two decimals, no more than [remaining] when that is known. */
fun payoutAmountError(amount: String, remaining: String?): String? {
    if (amount.isBlank()) return "Enter an amount."
    val value = amount.trim().toBigDecimalOrNull()?.takeIf { it.signum() > 0 && it.scale() <= 2 }
        ?: return "Enter a valid amount, e.g. 500 or 499.50."
    val left = remaining?.toBigDecimalOrNull() ?: return null
    return if (value > left) "Only ${DisplayFormat.rupees(remaining)} is left to commit." else null
}

/** A bank UTR is 12 digits. */
fun payoutUtrError(utr: String): String? = when {
    utr.isBlank() -> "Enter the payout UTR."
    !Regex("\\d{12}").matches(utr.trim()) -> "The UTR is 12 digits."
    else -> null
}
