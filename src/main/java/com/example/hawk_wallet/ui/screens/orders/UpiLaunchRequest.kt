package com.example.hawk_wallet.ui.screens.orders

/** A request to open a specific UPI app (by package) for payment. */
data class UpiLaunchRequest(val packageName: String, val appName: String)
