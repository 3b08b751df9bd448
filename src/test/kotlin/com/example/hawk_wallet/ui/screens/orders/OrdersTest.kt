/*
 * Walks a signed-in member through the orders screens of MainActivity under Robolectric: open
 * offers, offer details and claim, the member's own orders, pay-in and order status. The taller
 * h900dp screen lets more of each screen be composed at once. Tests change backend state before or
 * during a scenario, then check what the UI shows and, at the end, what the backend recorded. tap
 * waits for a text and clicks its first match. openOrders goes from home to the Orders tab, and
 * openMyOrder opens one order from the member's list.
 */
package com.example.hawk_wallet.ui.screens.orders

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ActivityScenario
import com.example.hawk_wallet.MainActivity
import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.data.repository.AdminOrderRepository
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.see
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.Order
import stubs.backend.PAYMENT_WINDOW
import stubs.backend.PayIn
import stubs.backend.reference

/** Meena (seeded member) through MainActivity: offers 101 (₹1,000, 3%) and 102 (₹500, unlimited); her orders 202 and 203. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class OrdersTest {
    /**
     * Empty because each test launches MainActivity itself through openOrders.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val member = SignedInMember()

    /**
     * see waits for the text first. onFirst is used because a label may match more than one node.
     */
    private fun tap(text: String) = compose.see(text).let { compose.onAllNodesWithText(text).onFirst().performClick() }

    private fun openOrders() = ActivityScenario.launch(MainActivity::class.java).also {
        compose.see("Available balance")
        tap("Orders")
        // Offer 101's pay button shows the offers have loaded.
        compose.see("Pay ₹1,000.00")
    }

    /**
     * Member 3 claims offer 101 for ₹1,000.00 at 3%, paid out to method 201, and the order stays
     * payable for one PAYMENT_WINDOW.
     */
    private fun newOrder() = member.state.let { s ->
        Order(s.nextId(), 101, 3, orderAmount = "1000.00", incomeRate = "3.00", payoutMethodId = 201, claimedAt = s.now(),
            expiresAt = (Instant.now() + PAYMENT_WINDOW).toString()).also { s.orders += it }
    }

    private fun openMyOrder(reference: String) {
        tap("My orders")
        compose.see(reference)
        tap(reference)
    }

    @Test
    fun ordersListTheOpenOffersAndTheMembersOwnOrders() {
        openOrders().use {
            compose.onNodeWithText("Pay ₹500.00").assertExists()
            // Order 202 is already paid, so its status screen shows the confirmed text and the
            // payout method.
            openMyOrder("HW-000202")
            compose.see("Your payment is confirmed. Your payout will be sent to your payout method.")
            compose.onNodeWithText("meenastore@bharatpe").assertExists()
        }
    }

    @Test
    fun offerDetailsShowWhatIsPaidAndReceivedThenClaimAsksForThePayoutMethod() {
        openOrders().use {
            tap("Pay ₹1,000.00")
            compose.see("YOU RECEIVE")
            // At 3% of ₹1,000.00 the member receives ₹30.00 income, ₹1,030.00 in all.
            compose.onNodeWithText("₹30.00").assertExists()
            compose.onNodeWithText("₹1,030.00").assertExists()
            compose.onNodeWithText("Available until", substring = true).assertExists()
            tap("Claim")
            compose.see("Choose Payout Method")
        }
    }

    @Test
    fun choosePayoutMethodGreysAPausedProviderAndStopsWhenTheOfferSoldOut() {
        // Pausing one provider's SELL flow before launch makes the payout list show its message.
        member.state.paymentMethods.first { it.providerCode == "PAYTM_BUSINESS" && it.flow == "SELL" }
            .apply { isAvailable = false; unavailableMessage = "Paytm Business payouts are paused." }
        openOrders().use {
            tap("Pay ₹1,000.00")
            tap("Claim")
            compose.see("Paytm Business payouts are paused.")
            // Two units of offer 101 are already paid for (orders 202 and 204).
            member.state.offers.first { it.id == 101L }.totalUnits = 2
            // Total units were set to 2 just before this, after the payout list was shown. Both
            // units are already taken, so the claim meets a sold-out offer on the backend.
            tap("Confirm & Claim")
            compose.see("This offer is sold out.")
            // Sold out ends the claim flow, and this button returns to the offers list.
            tap("Back to Orders")
            compose.see("Open offers")
        }
    }

    @Test
    fun payInShowsTheQrCopiesTheUpiIdAndOpensTheMembersUpiApp() {
        // Created before launch so it appears under My orders.
        val order = newOrder()
        openOrders().use { app ->
            openMyOrder(order.reference)
            tap("Pay Now")
            compose.see("Time left")
            compose.onNodeWithContentDescription("UPI QR code").assertExists()
            // performScrollTo brings the button into view before clicking.
            compose.onNodeWithText("Copy UPI ID").performScrollTo().performClick()
            compose.see("UPI ID copied")
            val clipboard = member.context.getSystemService(ClipboardManager::class.java)!!
            // The clipboard holds exactly the pay-in's UPI ID.
            assertEquals("hawkwallet@okhdfc", clipboard.primaryClip!!.getItemAt(0).text)

            compose.onNodeWithText("Pay with PhonePe").performScrollTo().performClick()
            // With no matching package installed, the app reports the UPI app as missing instead
            // of starting anything.
            compose.see("PhonePe isn't installed", substring = true)
            // PhonePe, another program, appears on the device: its package with a launcher activity.
            val phonePe = ComponentName("com.phonepe.app", "com.phonepe.app.Launcher")
            // Registers a package and a launcher activity with Robolectric's package manager, so a
            // launch intent for it resolves.
            shadowOf(member.context.packageManager).apply {
                installPackage(PackageInfo().apply { packageName = phonePe.packageName; applicationInfo = ApplicationInfo().apply { packageName = phonePe.packageName } })
                addActivityIfNotPresent(phonePe)
                addIntentFilterForActivity(phonePe, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
            }
            compose.onNodeWithText("Pay with PhonePe").performClick()
            var started: Intent? = null
            // nextStartedActivity consumes the intent it returns, so the first non-null one is
            // kept while polling for up to 10 seconds.
            compose.waitUntil(10_000) { app.onActivity { started = started ?: shadowOf(it).nextStartedActivity }; started != null }
            // The started intent names the registered launcher activity.
            assertEquals(phonePe, started!!.component)
        }
    }

    @Test
    fun orderStatusShowsARejectedPaymentAndAPullPicksUpTheNewOne() {
        val order = newOrder()
        val s = member.state
        // A rejected pay-in on a fresh order gives the status screen a rejection reason and a
        // button to submit another UTR.
        s.payIns += PayIn(s.nextId(), order.id, "1000.00", "412345678999", "REJECTED", 101, "hawkwallet@okhdfc", s.now(),
            rejectionReason = "No payment with this UTR")
        openOrders().use {
            openMyOrder(order.reference)
            compose.see("Rejected: No payment with this UTR")
            compose.onNodeWithText("Submit New UTR").assertExists()
            // The new pay-in and review status are set after the screen is open, so only a reload
            // can show them.
            s.payIns += PayIn(s.nextId(), order.id, "1000.00", "412345679000", submittedAt = s.now())
            order.status = "PAYMENT_UNDER_REVIEW"
            // Swiping down on the scrollable content triggers the pull to refresh.
            compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
            compose.see("412345679000")
            // Zero nodes: once the order is under review, the resubmit button is gone.
            assertEquals(0, compose.onAllNodesWithText("Submit New UTR").fetchSemanticsNodes().size)
        }
    }

    @Test
    fun aClaimedOfferPaidByUpiReachesTheAdminForReview() {
        openOrders().use {
            tap("Pay ₹500.00")
            tap("Claim")
            compose.see("meenastore@paytm")
            // Chooses the second payout method by its displayed UPI ID.
            tap("meenastore@paytm")
            tap("Confirm & Claim")
            compose.see("Submit UTR")
            // Typed with spaces. The field keeps only the digits, as the later check for
            // 512345678901 shows.
            compose.onNodeWithText("12-digit UTR").performScrollTo().performTextInput("5123 4567 8901")
            compose.onNodeWithText("Submit UTR").performScrollTo().performClick()
            compose.see("Your payment is being reviewed.", substring = true)
            compose.onNodeWithText("512345678901").assertExists()
        }
        // The claim created the newest order in the backend list.
        val order = member.state.orders.last()
        // Member 3 and payout method 202, the one chosen on the claim screen.
        assertEquals(3L to 202L, order.memberId to order.payoutMethodId)

        // The admin order endpoint is called next, with the admin account signed in.
        member.signIn("9000000002", "admin123")
        // runBlocking because order is a suspend call. The cast throws if the result is an error.
        val details = runBlocking { AdminOrderRepository(member.client.create()).order(order.id) } as ApiResult.Success
        val payIn = details.data.latest_pay_in!!
        // The pay-in is under review with the submitted UTR, and it names the member's own UPI ID
        // as the payer.
        assertEquals(listOf("PAYMENT_UNDER_REVIEW", "UNDER_REVIEW", "512345678901", "meena@ybl"),
            listOf(details.data.status, payIn.status, payIn.utr, payIn.paid_from!!.upi_id))
    }
}
