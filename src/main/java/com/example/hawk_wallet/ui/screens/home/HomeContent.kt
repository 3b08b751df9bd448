package com.example.hawk_wallet.ui.screens.home

import com.example.hawk_wallet.ui.model.AnnouncementUi
import com.example.hawk_wallet.ui.model.SummaryStat
import com.example.hawk_wallet.ui.model.TransactionUi

/** Fully formatted home dashboard ready for the composables. */
data class HomeContent(
    val greetingName: String,
    val availableBalance: String,
    val pendingBalance: String,
    val summaryStats: List<SummaryStat>,
    val deposit: String,
    val withdrawal: String,
    val recentTransactions: List<TransactionUi>,
    /** Announcement to show, or null when there is none. */
    val announcement: AnnouncementUi? = null,
)
