/*
 * Turns the repository's home response into a formatted HomeContent and publishes it as a
 * StateFlow of HomeUiState. Construction starts a load through refresh, which runs at most one
 * getHome coroutine at a time. On success the state is replaced with freshly mapped content; on
 * failure the earlier content stays and only an error message is added. The extension functions
 * below map the raw fields to display strings and map the type and status strings to enums.
 */
package com.example.hawk_wallet.ui.screens.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.remote.model.HomeData
import com.example.hawk_wallet.data.remote.model.HomeTransactionDto
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.HomeRepository
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.model.SummaryStat
import com.example.hawk_wallet.ui.model.TransactionStatus
import com.example.hawk_wallet.ui.model.TransactionType
import com.example.hawk_wallet.ui.model.TransactionUi
import com.example.hawk_wallet.ui.model.toUi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val HTTP_UNAUTHORIZED = 401

/**
 * Loads the dashboard once on creation and exposes one [HomeUiState]. Retry is just
 * [refresh].
 */
class HomeViewModel(private val homeRepository: HomeRepository) : ViewModel() {

    private var loadJob: Job? = null

    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState

    init {
        refresh()
    }

    /**
     * Fetches the dashboard unless a load is already running. The loading flag is set
     * when [showProgress] is requested or nothing has been loaded yet.
     */
    fun refresh(showProgress: Boolean = true) {
        // A call made while a load is still running is dropped, not queued, so its showProgress
        // value has no effect.
        if (loadJob?.isActive == true) return
        // For example, refreshSilently with content already present keeps isLoading false, but
        // before the first successful load it still shows progress.
        _uiState.update { it.copy(isLoading = showProgress || it.content == null, errorMessage = null) }
        loadJob = viewModelScope.launch {
            when (val result = homeRepository.getHome()) {
                is ApiResult.Success -> _uiState.update {
                    // A new HomeUiState is built rather than copied, so any field not passed here
                    // returns to its constructor default.
                    HomeUiState(isLoading = false, content = result.data.toContent())
                }
                is ApiResult.Error -> _uiState.update {
                    // Keeping the existing content means a failed reload leaves the last dashboard
                    // visible alongside the error.
                    it.copy(isLoading = false, errorMessage = result.userMessage())
                }
            }
        }
    }

    fun refreshSilently() = refresh(false)

    /**
     * Only status 401 gets fixed text; every other error shows the repository's message unchanged.
     */
    private fun ApiResult.Error.userMessage(): String = when (statusCode) {
        HTTP_UNAUTHORIZED -> "Your session has expired. Please log in again."
        else -> message
    }
}

/**
 * The index prefix keeps ids distinct even when two transactions share type, reference and
 * timestamp, e.g. the first PAYOUT item gets an id starting "0-PAYOUT-".
 */
private fun HomeData.toContent(): HomeContent =
    HomeContent(
        greetingName = user.name,
        availableBalance = DisplayFormat.rupees(balance.available),
        pendingBalance = DisplayFormat.rupees(balance.pending),
        summaryStats = listOf(
            SummaryStat("Total Earnings", DisplayFormat.rupees(summary.total_earnings)),
            SummaryStat("Active Orders", summary.active_orders.toString()),
            SummaryStat("Pending Payouts", DisplayFormat.rupees(summary.pending_payouts)),
        ),
        deposit = DisplayFormat.rupees(deposit_withdrawal.deposit),
        withdrawal = DisplayFormat.rupees(deposit_withdrawal.withdrawal),
        recentTransactions = recent_transactions.mapIndexed { index, transaction ->
            transaction.toTransactionUi("$index-${transaction.type}-${transaction.reference}-${transaction.created_at}")
        },
        announcement = announcement?.toUi(),
    )

/**
 * Unrecognised type strings become OTHER and unrecognised status strings become PENDING; reference
 * stays null unless the caller passes one, as the home mapping does not.
 */
fun HomeTransactionDto.toTransactionUi(id: String, reference: String? = null): TransactionUi =
    TransactionUi(
        id = id,
        type = when (type) {
            "ORDER_PAYMENT" -> TransactionType.ORDER_PAYMENT
            "PAYOUT" -> TransactionType.PAYOUT
            else -> TransactionType.OTHER
        },
        title = title,
        dateTime = DisplayFormat.dateTime(created_at),
        amount = DisplayFormat.rupees(amount),
        isCredit = DisplayFormat.isCredit(amount),
        status = when (status) {
            "SUCCESS" -> TransactionStatus.SUCCESS
            "CANCELLED" -> TransactionStatus.CANCELLED
            "REJECTED" -> TransactionStatus.REJECTED
            "FAILED" -> TransactionStatus.FAILED
            else -> TransactionStatus.PENDING
        },
        reference = reference,
    )
