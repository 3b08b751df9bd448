/*
 * Status enums parsed from API strings; fromApi needs an exact name match and falls back to
 * UNKNOWN, while PayoutStatus has no fallback entry or parser.
 */
package com.example.hawk_wallet.ui.model

enum class OrderStatus {
    PAYMENT_REQUIRED, PAYMENT_UNDER_REVIEW, ACTIVE, PAYOUT_IN_PROGRESS, COMPLETED, EXPIRED, CANCELLED, UNKNOWN;

    companion object {
        fun fromApi(value: String?): OrderStatus = entries.firstOrNull { it.name == value } ?: UNKNOWN
    }
}

enum class PayInStatus {
    UNDER_REVIEW, CONFIRMED, SETTLED, REJECTED, UNKNOWN;

    companion object {
        fun fromApi(value: String?): PayInStatus = entries.firstOrNull { it.name == value } ?: UNKNOWN
    }
}

enum class PayoutStatus { PENDING, PAID, CANCELLED }
