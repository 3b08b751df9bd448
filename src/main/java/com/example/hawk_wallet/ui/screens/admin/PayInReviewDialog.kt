package com.example.hawk_wallet.ui.screens.admin

/** Dialogs that can be open while reviewing a pay-in. */
enum class PayInReviewDialog { REJECT }
