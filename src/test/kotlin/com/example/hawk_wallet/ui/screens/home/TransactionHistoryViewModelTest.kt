/*
 * Checks TransactionHistoryViewModel through HomeRepository, using an in-memory HomeApi whose
 * transactions() answers come from a queue. The first answer is consumed on construction and the
 * second by refresh. The test covers row ids, a null reference and a reload that fails.
 */
package com.example.hawk_wallet.ui.screens.home

import com.example.hawk_wallet.data.remote.api.HomeApi
import com.example.hawk_wallet.data.remote.model.ApiResponse
import com.example.hawk_wallet.data.remote.model.HomeTransactionDto
import com.example.hawk_wallet.data.remote.model.TransactionListData
import com.example.hawk_wallet.data.repository.HomeRepository
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class TransactionHistoryViewModelTest {
    private val answers = ArrayDeque<Response<ApiResponse<TransactionListData>>>()
    private val api = object : HomeApi {
        override suspend fun home() = error("not used")
        override suspend fun transactions() = answers.removeFirst()
    }

    @Test
    fun rowsCarryTheirReferenceAndSurviveAFailedReload() {
        val payment = HomeTransactionDto("ORDER_PAYMENT", "ORD-7", "2024-06-01T10:00:00Z", "Order Payment", "-500.00", "SUCCESS")
        // Two identical rows and a copy without a reference check that ids stay unique even when
        // reference, time and amount repeat.
        answers += Response.success(ApiResponse(true, "OK", TransactionListData(listOf(payment, payment, payment.copy(reference = null))), null, null))
        answers += Response.error(500, """{"success":false,"message":"Server error."}""".toResponseBody())
        val vm = TransactionHistoryViewModel(HomeRepository(api))

        val rows = vm.uiState.value.transactions!!
        // A missing reference stays null rather than being filled in.
        assertEquals(listOf("ORD-7", "ORD-7", null), rows.map { it.reference })
        // Three distinct ids for three rows show the ids are not derived from the reference alone,
        // which would collide for the duplicates.
        assertEquals(3, rows.map { it.id }.toSet().size)

        vm.refresh()
        assertEquals("Server error.", vm.uiState.value.errorMessage)
        // The failed reload leaves the earlier rows in place alongside the error.
        assertEquals(rows, vm.uiState.value.transactions)
    }
}
