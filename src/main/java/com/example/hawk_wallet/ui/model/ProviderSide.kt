package com.example.hawk_wallet.ui.model

/** PERSONAL providers are paid from (BUY); BUSINESS providers receive payouts (SELL). */
enum class ProviderSide { PERSONAL, BUSINESS }
