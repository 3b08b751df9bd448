package com.example.hawk_wallet.ui.screens.orders

/** Коды «предложение умерло» → offerUnavailable. */
internal val OFFER_GONE_CODES = setOf("offer_not_found", "offer_unavailable", "offer_sold_out")

/** Коды «кошелёк выключен/невыбираем» → перечитать список кошельков. */
internal val METHOD_CODES = setOf(
    "no_active_payout_method",
    "payout_method_unavailable",
    "payment_method_unavailable",
)
