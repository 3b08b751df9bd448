/*
 * Drives ClaimViewModel and PayInViewModel directly, with repositories built on the signed-in
 * member's client. Each call reaches the backend, and tests alter its state between steps. waitFor
 * polls the view model state after each action that goes to the network. newOrder adds a fresh
 * claimed order to the backend state. payIn builds a pay-in model with an injectable elapsed clock
 * and waits for its first load to finish.
 */
package com.example.hawk_wallet.ui.screens.orders

import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.data.repository.BuyMethodRepository
import com.example.hawk_wallet.data.repository.OrderRepository
import com.example.hawk_wallet.data.repository.PayoutMethodRepository
import com.example.hawk_wallet.ui.model.OfferUiModel
import com.example.hawk_wallet.waitFor
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Order
import stubs.backend.PAYMENT_WINDOW
import stubs.backend.reference

/** The claim and pay-in view models against the stand-in, signed in as Meena (SELL 201 default, 202; BUY 101 default). */
@RunWith(RobolectricTestRunner::class)
class OrdersRulesTest {
    @get:Rule
    val member = SignedInMember()

    /**
     * Builds a new repository on each call, each on the member's authenticated client.
     */
    private fun orders() = OrderRepository(member.client.create())

    /**
     * Member 3 claims offer 101, expiring one PAYMENT_WINDOW from now, so the order is still
     * payable when the test starts.
     */
    private fun newOrder() = member.state.let { s ->
        Order(s.nextId(), 101, 3, orderAmount = "1000.00", incomeRate = "3.00", payoutMethodId = 201, claimedAt = s.now(),
            expiresAt = (Instant.now() + PAYMENT_WINDOW).toString()).also { s.orders += it }
    }

    /**
     * The clock replaces the elapsed-realtime source so a test can move time. The default returns
     * 0.
     */
    private fun payIn(orderId: Long, clock: () -> Long = { 0L }) =
        PayInViewModel(orders(), BuyMethodRepository(member.client.create()), orderId, elapsedRealtimeMs = clock).also {
            it.load()
            waitFor { !it.uiState.value.isLoading }
        }

    @Test
    fun aPayoutMethodErrorReloadsTheAccountsAndTheRetryKeepsItsIdempotencyKey() {
        var keys = 0
        // The key supplier counts its calls: the first claim gets key-1, and a second call would
        // give key-2.
        val vm = ClaimViewModel(orders(), PayoutMethodRepository(member.client.create(), member.context.contentResolver)) { "key-${++keys}" }
        vm.start(OfferUiModel(102, "500.00", "2.50", "12.50", "512.50", null))
        vm.loadMethods()
        waitFor { vm.uiState.value.methodsLoaded }
        assertEquals(201L, vm.uiState.value.selectedMethodId)

        // Deactivating the selected method on the backend makes the next claim fail with a
        // payout-method error.
        member.state.payoutMethods.first { it.id == 201L }.isActive = false
        vm.claim()
        // After that error the model reloads the methods and clears the selection, leaving only
        // 202 active.
        waitFor { vm.uiState.value.let { !it.isClaiming && !it.methodsLoading && it.methods.size == 1 } }
        with(vm.uiState.value) {
            assertEquals("This payout method is no longer active. Choose another.", claimError)
            assertNull(selectedMethodId)
            assertFalse(offerUnavailable)
        }

        vm.selectMethod(202)
        vm.claim()
        waitFor { vm.uiState.value.claimedOrderId != null }
        assertEquals(member.state.orders.last().id, vm.uiState.value.claimedOrderId)
        // A single stored reply under key-1 shows the retry reused the first key instead of asking
        // the supplier again.
        assertEquals(setOf("3:claim:key-1"), member.state.replies.keys)
    }

    @Test
    fun aFailedOrderLoadStaysShownWhenTheBuyMethodsLoad() {
        // Order 201 belongs to another member, so the backend answers not found.
        val vm = payIn(201) // Arjun's order
        with(vm.uiState.value) {
            assertEquals("Order not found.", loadError)
            // The buy methods still load, and their success does not clear the order error.
            assertTrue(buyMethodsLoaded && buyMethods.isNotEmpty())
        }
    }

    @Test
    fun theUtrIsTwelveDigitsAndOneAlreadyUsedIsRefused() {
        val order = newOrder()
        val vm = payIn(order.id)
        // Four digits fail the local 12-digit check, so submit makes no request and isSubmitting
        // stays false.
        vm.onUtrChange("1234")
        vm.submit()
        assertEquals("Enter the 12-digit UTR from your UPI app.", vm.uiState.value.utrError)
        assertFalse(vm.uiState.value.isSubmitting)

        // Spaces and hyphens are dropped and only the first 12 of the 14 digits are kept:
        // 412345678901.
        vm.onUtrChange("4123 4567-8901 99") // pay-in 301's UTR
        assertEquals("412345678901", vm.uiState.value.utr)
        vm.submit()
        // That UTR already belongs to a pay-in, so the backend refuses it and the error shows on
        // the field.
        waitFor { !vm.uiState.value.isSubmitting }
        assertEquals("This UTR was already submitted.", vm.uiState.value.utrError)

        vm.onUtrChange("612345678905")
        vm.submit()
        waitFor { vm.uiState.value.submitted }
        // A valid UTR moves the order to review. It also adds a pending ORDER_PAYMENT of -1000.00
        // to the ledger under the order's reference.
        assertEquals("PAYMENT_UNDER_REVIEW", order.status)
        val ledger = member.state.transactions.single { it.reference == order.reference }
        assertEquals(listOf("ORDER_PAYMENT", "PENDING", "-1000.00"), listOf(ledger.type, ledger.status, ledger.amount.toPlainString()))
    }

    @Test
    fun theCountdownRunsOnTheElapsedClockAndAnElapsedWindowEndsThePayment() {
        val order = newOrder()
        var clock = 5_000L
        // The model reads the clock at 5,000 ms during load and counts down from there.
        val vm = payIn(order.id) { clock }
        // Right after creation the order has almost the whole window left. The range allows for
        // the second that may pass between creating and loading.
        assertTrue(vm.uiState.value.remainingSeconds(clock) in 1_799L..1_800L)
        clock += PAYMENT_WINDOW.toMillis()
        // Moving the clock on by the full window leaves nothing, shown as 0 rather than a negative
        // count.
        assertEquals(0L, vm.uiState.value.remainingSeconds(clock))

        // The order's own expiry is moved into the past, so the backend, asked once the window has
        // elapsed, marks it EXPIRED.
        order.expiresAt = Instant.now().minusSeconds(1).toString()
        vm.onPaymentWindowElapsed()
        waitFor { vm.uiState.value.notPayableMessage != null }
        assertTrue(vm.uiState.value.expiredBeforePayment)
        assertEquals("EXPIRED", order.status)
    }
}
