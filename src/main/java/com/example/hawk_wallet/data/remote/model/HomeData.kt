/*
 * Bundles user, balance, summary, deposit/withdrawal and recent transactions into one home
 * payload.
 */
package com.example.hawk_wallet.data.remote.model

/**
 * announcement defaults to null, and every other field is required.
 */
data class HomeData(
    val user: HomeUserDto,
    val balance: HomeBalanceDto,
    val summary: HomeSummaryDto,
    val deposit_withdrawal: HomeDepositWithdrawalDto,
    val recent_transactions: List<HomeTransactionDto>,
    val announcement: AnnouncementDto? = null,
)
