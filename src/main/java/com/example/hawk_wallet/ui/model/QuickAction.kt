package com.example.hawk_wallet.ui.model

/** Shortcuts on the home screen. */
enum class QuickAction { USDT, ORDER, TEAM }
