package com.example.hawk_wallet.ui.screens.orders

/** The outcome of attempting to open a UPI app. */
enum class UpiLaunchResult { OPENED, APP_UNAVAILABLE }
