/*
 * Exercises the admin-operations view models and mappers against the backend state that the
 * signed-in admin rule provides. Each view model runs over a repository built from that rule's
 * client. Tests change the state directly, by expiring tokens, altering pay-in and payout status
 * or adding orders and payouts, to act as other users between a view model's load and its action.
 * waitFor then waits for the asynchronous result. details() loads an order before any action, so
 * the view model has an order to act on.
 */
package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.data.remote.model.RunningOrdersDto
import com.example.hawk_wallet.data.remote.model.RunningOrdersSummaryDto
import com.example.hawk_wallet.data.repository.AdminDashboardRepository
import com.example.hawk_wallet.data.repository.AdminOrderRepository
import com.example.hawk_wallet.ui.model.OrderStatus
import com.example.hawk_wallet.ui.model.PayInStatus
import com.example.hawk_wallet.waitFor
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Order

/** The admin-operations rules: filters, mappers, the view models' checks and the error codes they react to. */
@RunWith(RobolectricTestRunner::class)
class AdminOpsRulesTest {
    @get:Rule
    val admin = SignedInMember("9000000002", "admin123")
    /**
     * A getter, so it reads the rule's state on each use rather than when the test class is
     * constructed.
     */
    private val state get() = admin.state
    /**
     * Lazy, so the client is taken from the rule only after the rule has applied.
     */
    private val orders by lazy { AdminOrderRepository(admin.client.create()) }

    /**
     * Returns only once the order has loaded, so callers can act on it straight away.
     */
    private fun details(orderId: Long) = AdminOrderDetailsViewModel(orders, orderId).also { vm ->
        vm.refresh()
        waitFor { vm.uiState.value.order != null }
    }

    @Test
    fun filtersGiveThemselvesBackAndUnknownValuesMeanAll() {
        // fromApi of each filter's own apiStatus gives the same filter back; an unknown status
        // such as LOST falls back to ALL.
        AdminPayInFilter.entries.forEach { assertEquals(it, AdminPayInFilter.fromApi(it.apiStatus)) }
        AdminPayoutFilter.entries.forEach { assertEquals(it, AdminPayoutFilter.fromApi(it.apiStatus)) }
        assertEquals(AdminPayoutFilter.ALL, AdminPayoutFilter.fromApi("LOST"))
        assertEquals(AdminOrderFilter.AWAITING_ACTION, AdminOrderFilter.fromRoute("AWAITING_ACTION"))
        assertEquals(AdminOrderFilter.ALL, AdminOrderFilter.fromRoute(null))
        // ALL sends no filter value to the server.
        assertNull(AdminOrderFilter.ALL.apiFilter)
    }

    @Test
    fun runningSummaryDropsCapacityWhenEveryOfferIsUnlimitedAndNotesUnlimitedOnesOtherwise() {
        // Only the running and unlimited counts vary; the other summary fields are fixed, so the
        // cases differ only in how many running offers are unlimited.
        fun summary(running: Int, unlimited: Int) = RunningOrdersDto(RunningOrdersSummaryDto(running, unlimited, 150, 40, -2, 100, "4000"), emptyList()).toUi()!!.summary
        // When every running offer is unlimited (2 of 2), the unit totals are null rather than a
        // count, and the note still reads + 2 unlimited.
        with(summary(2, 2)) { assertNull(totalUnits); assertNull(remainingUnits); assertEquals("+ 2 unlimited", unlimitedNote) }
        // With 3 running and 1 unlimited the totals show, the note names the one unlimited offer,
        // and reservedUnits reads 0.
        with(summary(3, 1)) { assertEquals("150", totalUnits); assertEquals("0", reservedUnits); assertEquals("+ 1 unlimited", unlimitedNote) }
        // A missing summary maps to null for the whole UI model.
        assertNull(RunningOrdersDto(null, emptyList()).toUi())
    }

    @Test
    fun liveRunningOrdersCountOffersFromStateAndAnExpiredSessionShowsTheSessionText() {
        val vm = LiveRunningOrdersViewModel(AdminDashboardRepository(admin.client.create()))
        vm.refresh()
        waitFor { vm.uiState.value.data != null }
        // Counts come from the seeded state: 2 running orders, 10 units in total and 7 remaining.
        with(vm.uiState.value.data!!.summary) { assertEquals("2", runningOrders); assertEquals("10", totalUnits); assertEquals("7", remainingUnits) }

        // Expiring the token on the server makes the next refresh fail as an expired session; the
        // earlier data stays in place beside the error.
        state.expireToken(admin.session.token!!)
        vm.refresh()
        waitFor { vm.uiState.value.error != null }
        assertEquals("Your session has expired. Please log in again.", vm.uiState.value.error)
        assertNotNull(vm.uiState.value.data)
    }

    @Test
    fun remainingToCommitIsTargetLessPendingAndPaidPayoutsAndNullWhenNothingIsLeft() {
        val order = details(203).uiState.value.order!!
        // Order 203 has 312.50 left from its seeded numbers; raising payoutCommittedTotal to
        // 512.50 leaves nothing, which gives null.
        assertEquals("312.50", order.remainingToCommit)
        assertNull(order.copy(payoutCommittedTotal = "512.50").remainingToCommit)
    }

    @Test
    fun rejectNeedsAReasonThenSendsTheOrderBackToPayment() {
        val vm = details(201)
        vm.openReject()
        // With no reason entered, reject stops at the local check and sets the field error.
        vm.reject()
        assertEquals("Enter the reason the member will see.", vm.uiState.value.rejectionReasonError)

        vm.onRejectionReasonChange("UTR not found in the bank statement")
        vm.reject()
        // Waits for both the message and the end of the reload that follows it.
        waitFor { vm.uiState.value.message == "Pay-in rejected." && !vm.uiState.value.isLoading }
        val order = vm.uiState.value.order!!
        assertEquals(OrderStatus.PAYMENT_REQUIRED, order.status)
        assertEquals(PayInStatus.REJECTED, order.latestPayIn!!.status)
        assertEquals(false, vm.uiState.value.canReview)
    }

    @Test
    fun aPayInReviewedMeanwhileClosesWithTheServersMessageAndReloads() {
        val vm = details(201)
        // Marking pay-in 301 confirmed behind the view model's back makes the server refuse the
        // confirm; the view model shows the server's message and reloads the new status.
        state.payIns.first { it.id == 301L }.status = "CONFIRMED"
        vm.confirm()
        waitFor { vm.uiState.value.message != null && !vm.uiState.value.isLoading }
        assertEquals("This pay-in was already reviewed.", vm.uiState.value.message)
        assertEquals(PayInStatus.CONFIRMED, vm.uiState.value.order!!.latestPayIn!!.status)
    }

    @Test
    fun payoutAmountIsCheckedLocallyThenByTheServerAgainstWhatIsLeft() {
        val vm = details(202)
        vm.openCreatePayout()
        // The dialog opens prefilled with everything left to commit on order 202: 1030.00.
        assertEquals("1030.00", vm.uiState.value.payoutAmount)
        vm.onPayoutAmountChange("2000")
        vm.createPayout()
        // 2000 exceeds 1030.00, so the local check rejects it before any request.
        assertEquals("Only ₹1,030.00 is left to commit.", vm.uiState.value.payoutAmountError)

        // Another admin commits 1000 meanwhile: the server refuses the rest beside the field.
        state.payouts += stubs.backend.Payout(id = 900, orderId = 202, amount = "1000.00", createdBy = 1, createdAt = state.now())
        // 500 passes locally against the stale 1030.00, but the server now sees 30.00 left (1030 -
        // 1000); its refusal lands on the amount field and the dialog stays open.
        vm.onPayoutAmountChange("500")
        vm.createPayout()
        waitFor { !vm.uiState.value.isPayoutSubmitting }
        assertEquals("At most 30.00 is left to commit.", vm.uiState.value.payoutAmountError)
        assertNull(vm.uiState.value.payoutError)
        assertEquals(PayoutDialog.Create, vm.uiState.value.payoutDialog)
    }

    @Test
    fun markingTheLastPayoutPaidCompletesTheOrderAndSettlesItsPayIn() {
        val vm = details(203)
        vm.openCreatePayout()
        // Creating with the prefilled amount commits all that is left.
        vm.createPayout()
        waitFor { vm.uiState.value.message == "Payout created." && !vm.uiState.value.isLoading }
        // Each payout first gets a 5-digit UTR, which the local check refuses, then 61234567891
        // plus its index, giving each payout a distinct 12-digit UTR.
        vm.uiState.value.order!!.payouts.forEachIndexed { i, payout ->
            vm.openMarkPaid(payout.id)
            vm.onPayoutUtrChange("12345")
            vm.markPayoutPaid()
            assertEquals("The UTR is 12 digits.", vm.uiState.value.payoutUtrError)
            vm.onPayoutUtrChange("61234567891$i")
            vm.markPayoutPaid()
            waitFor { vm.uiState.value.payoutDialog == null && !vm.uiState.value.isLoading }
        }
        val order = vm.uiState.value.order!!
        assertEquals(OrderStatus.COMPLETED, order.status)
        assertEquals(PayInStatus.SETTLED, order.latestPayIn!!.status)
        assertNotNull(order.completedAt)
    }

    @Test
    fun aPayoutCancelledMeanwhileClosesTheDialogAndAMissingQrShowsItsError() {
        val vm = details(203)
        vm.openCancelPayout(401)
        // Without a reason the cancel stops at the local check.
        vm.cancelPayout()
        assertEquals("Enter the reason for cancelling.", vm.uiState.value.cancellationReasonError)
        // Cancelling the payout in the state acts as another admin; the server's message then
        // closes the dialog instead of keeping it open.
        state.payouts.first { it.id == 401L }.status = "CANCELLED"
        vm.onCancellationReasonChange("Wrong amount")
        vm.cancelPayout()
        waitFor { vm.uiState.value.message != null && !vm.uiState.value.isLoading }
        assertEquals("This payout is already cancelled.", vm.uiState.value.message)
        assertNull(vm.uiState.value.payoutDialog)

        // Payout 401's method has no QR image in the seeded state, so the QR load ends with an
        // error and no image.
        vm.openPayoutQr(401)
        waitFor { !vm.uiState.value.isQrLoading }
        assertEquals("This payout method has no QR image.", vm.uiState.value.qrError)
        assertNull(vm.uiState.value.qrImage)
    }

    @Test
    fun ordersFilterResetsTheListAndLoadMoreAppendsTheNextPage() {
        // 22 extra completed orders on offer 102 join the seeded ones, so the list spans more than
        // one page.
        repeat(22) { state.orders += Order(id = 500L + it, offerId = 102, memberId = 4, status = "COMPLETED", orderAmount = "500.00", incomeRate = "2.50", payoutMethodId = 201, claimedAt = state.now()) }
        val vm = AdminOrdersViewModel(orders, AdminOrderFilter.ALL)
        vm.refresh()
        waitFor { vm.uiState.value.orders != null }
        // The first page holds 20; load-more brings the total to 26, so that is the last page and
        // hasNext is false.
        assertEquals(20, vm.uiState.value.orders!!.size)
        vm.loadMore()
        waitFor { vm.uiState.value.orders!!.size == 26 }
        assertEquals(false, vm.uiState.value.hasNext)

        vm.selectFilter(AdminOrderFilter.AWAITING_ACTION)
        // The filter change clears the list at once, before the filtered reload arrives.
        assertNull(vm.uiState.value.orders)
        waitFor { vm.uiState.value.orders != null }
        // Only the three seeded orders awaiting action remain, with the highest id first.
        assertEquals(listOf(203L, 202L, 201L), vm.uiState.value.orders!!.map { it.id })
    }

    @Test
    fun offerFormChecksItsFieldsAndAnUnlimitedOfferNeedsNoUnits() {
        // A fixed today makes the date check repeatable.
        val today = LocalDate.of(2026, 3, 1)
        // Every field breaks a rule, including a validTo of 2026-02-28 before today, so the map
        // holds all four keys.
        val errors = CreateOfferUiState(orderAmount = "10.555", incomeRate = "0", totalUnits = "0", validTo = "2026-02-28").offerFieldErrors(today)
        assertEquals(setOf("order_amount", "income_rate", "total_units", "valid_to"), errors.keys)
        // An unlimited offer needs no units, and a validTo equal to today passes.
        assertTrue(CreateOfferUiState(orderAmount = "1000", incomeRate = "3", isUnlimited = true, validTo = "2026-03-01").offerFieldErrors(today).isEmpty())
    }
}
