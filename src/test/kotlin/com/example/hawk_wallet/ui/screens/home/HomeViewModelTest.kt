/*
 * Feeds HomeViewModel canned Retrofit responses through an in-memory HomeApi. It checks how a home
 * answer becomes display strings, types and statuses, and how later failures are reported.
 * Responses are queued in the order the view model asks for them: the load at construction, then
 * refresh, then refreshSilently. The transactions endpoint throws if it is called.
 */
package com.example.hawk_wallet.ui.screens.home

import com.example.hawk_wallet.data.remote.api.HomeApi
import com.example.hawk_wallet.data.remote.model.ApiResponse
import com.example.hawk_wallet.data.remote.model.HomeBalanceDto
import com.example.hawk_wallet.data.remote.model.HomeData
import com.example.hawk_wallet.data.remote.model.HomeDepositWithdrawalDto
import com.example.hawk_wallet.data.remote.model.HomeSummaryDto
import com.example.hawk_wallet.data.remote.model.HomeTransactionDto
import com.example.hawk_wallet.data.remote.model.HomeUserDto
import com.example.hawk_wallet.data.repository.HomeRepository
import com.example.hawk_wallet.ui.model.TransactionStatus
import com.example.hawk_wallet.ui.model.TransactionType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

/** HomeViewModel's mapping of the home answer, and its error messages. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    /**
     * Each home() call takes the next queued response. A call beyond the queue makes removeFirst
     * throw NoSuchElementException.
     */
    private val answers = ArrayDeque<Response<ApiResponse<HomeData>>>()
    private val api = object : HomeApi {
        override suspend fun home() = answers.removeFirst()
        override suspend fun transactions() = error("not used")
    }

    /**
     * Builds a row whose fourth field repeats the type, with a fixed reference and time, so only
     * type, amount and status vary.
     */
    private fun tx(type: String, amount: String, status: String) = HomeTransactionDto(type, "ORD-1", "2024-06-01T10:00:00Z", type, amount, status)
    /**
     * Produces an error response whose JSON body carries the message the view model may show.
     */
    private fun failure(status: Int, message: String) =
        Response.error<ApiResponse<HomeData>>(status, """{"success":false,"message":"$message"}""".toResponseBody())

    @Test
    fun mapsAmountsAndDirectionsAndKeepsContentOnErrors() {
        val data = HomeData(
            HomeUserDto("Meena"), HomeBalanceDto("1234.5", "30"), HomeSummaryDto("57.5", 2, "1030"), HomeDepositWithdrawalDto("1500", "515"),
            listOf(tx("ORDER_PAYMENT", "-500.00", "SUCCESS"), tx("PAYOUT", "515.00", "ON_HOLD"), tx("COMMISSION", "12.50", "FAILED")),
        )
        answers += Response.success(ApiResponse(true, "OK", data, null, null))
        answers += failure(401, "Your token is no longer valid.")
        answers += failure(500, "Server error.")
        val vm = HomeViewModel(HomeRepository(api))

        // Reading right after construction relies on the initial load having finished by then. !!
        // fails the test if content is missing.
        val content = vm.uiState.value.content!!
        // 1234.5 gets a thousands separator and two decimals: ₹1,234.50.
        assertEquals("₹1,234.50", content.availableBalance)
        assertEquals(listOf("₹57.50", "2", "₹1,030.00"), content.summaryStats.map { it.value })
        // The minus sign goes before the rupee sign. The credit flags follow the sign of the
        // amount: negative is false, positive is true.
        assertEquals(listOf("-₹500.00", "₹515.00", "₹12.50"), content.recentTransactions.map { it.amount })
        assertEquals(listOf(false, true, true), content.recentTransactions.map { it.isCredit })
        // An unrecognised type such as COMMISSION maps to OTHER, and ON_HOLD is shown as PENDING.
        assertEquals(listOf(TransactionType.ORDER_PAYMENT, TransactionType.PAYOUT, TransactionType.OTHER), content.recentTransactions.map { it.type })
        assertEquals(listOf(TransactionStatus.SUCCESS, TransactionStatus.PENDING, TransactionStatus.FAILED), content.recentTransactions.map { it.status })

        vm.refresh()
        // A 401 yields the session-expired text, not the server's own message.
        assertEquals("Your session has expired. Please log in again.", vm.uiState.value.errorMessage)
        // The failed refresh keeps the last good content on screen.
        assertEquals(content, vm.uiState.value.content)
        vm.refreshSilently()
        // For a 500, the message from the response body is shown as it is.
        assertEquals("Server error.", vm.uiState.value.errorMessage)
    }
}
