package com.example.hawk_wallet.ui.screens.admin

/** Callbacks for reviewing a pay-in: the reject dialog, the reject reason, confirm/reject and message feedback. */
class PayInReviewActions(
    val onOpenReject: () -> Unit = {},
    val onDismiss: () -> Unit = {},
    val onReasonChange: (String) -> Unit = {},
    val onConfirm: () -> Unit = {},
    val onReject: () -> Unit = {},
    val onMessageShown: () -> Unit = {},
)
