/*
 * Launches MainActivity signed in as the seeded admin and goes through admin jobs on screen. The
 * jobs are dashboard counters, live running orders, the orders-awaiting-action list, order review
 * through payout and QR, offer creation and the More menu. Each test starts once the greeting is
 * shown. Where the screen alone cannot prove an action's effect, the test checks the backend
 * state. The config qualifier sets an 800dp-tall screen. Waits and scrolls cover content that
 * loads after a message or sits below the visible area.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.gone
import com.example.hawk_wallet.scrollTo
import com.example.hawk_wallet.see
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A seeded admin (Ravi) opens the app on the admin dashboard; each job through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class AdminOpsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val admin = SignedInMember("9000000002", "admin123")

    @Before
    fun openDashboard() {
        admin.launch()
        compose.see("Hello, Ravi Kumar")
    }

    /**
     * Matches a node that holds both the counter's title and its value, so a title showing a
     * different number does not match.
     */
    private fun counter(title: String, value: String) = compose.onNode(hasText(title) and hasText(value))

    @Test
    fun dashboardCountsFromTheStandInsState() {
        compose.see("Pay-ins to review")
        // The seeded state gives one pay-in to review, one payout pending, three orders awaiting
        // action and two live running orders.
        counter("Pay-ins to review", "1").assertExists()
        counter("Payouts pending", "1").assertExists()
        counter("Orders awaiting action", "3").assertExists()
        counter("Live running orders", "2").assertExists()
        compose.onNodeWithText("Admin").assertExists()
    }

    @Test
    fun liveRunningOrdersShowTheRunningOffers() {
        compose.see("Live running orders") // the counters load after the greeting
        counter("Live running orders", "2").performClick()
        compose.see("RUNNING NOW")
        compose.onNodeWithText("Offer #102").assertExists()
        // The second offer sits lower in the list and has to be scrolled into view.
        compose.scrollTo("Offer #101").assertExists()
    }

    @Test
    fun ordersAwaitingActionOpenFilteredAndAllShowsEveryOrder() {
        compose.see("Orders awaiting action")
        counter("Orders awaiting action", "3").performClick()
        compose.see("HW-000201")
        compose.onNodeWithText("HW-000203").assertExists()
        // Order 204 is not awaiting action, so the filtered list leaves it out until All is
        // chosen.
        assertEquals(0, compose.onAllNodesWithText("HW-000204").fetchSemanticsNodes().size)
        compose.onNodeWithText("All").performClick()
        compose.see("HW-000204")
    }

    @Test
    fun orderDetailsConfirmThePayInCreateAPayoutAndShowItsQr() {
        compose.see("Orders awaiting action")
        counter("Orders awaiting action", "3").performClick()
        compose.see("HW-000201")
        compose.onNodeWithText("HW-000201").performClick()
        compose.see("Confirm")
        compose.onNodeWithText("Confirm").performClick()
        compose.see("Pay-in confirmed.")
        // The button comes with the order's reload after the message.
        compose.waitUntil(10_000) { runCatching { compose.scrollTo("Create Payout") }.isSuccess }
        compose.scrollTo("Create Payout").performClick()
        compose.onNodeWithText("Create").performClick()
        compose.see("Payout created.")
        // Creating the payout moves order 201 to PAYOUT_IN_PROGRESS in the backend state.
        assertEquals("PAYOUT_IN_PROGRESS", admin.state.orders.first { it.id == 201L }.status)
        // The snackbar sits over the bottom of the list until it times out.
        compose.gone("Payout created.")
        compose.scrollTo("QR").performClick()
        compose.waitUntil(10_000) {
            compose.onAllNodesWithContentDescription("Member's payout QR code").fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun createdOfferRunsAndIsCounted() {
        compose.onNodeWithText("Orders").performClick()
        compose.onNodeWithText("New offer").performClick()
        compose.onNodeWithText("Order amount (₹)").performTextInput("2000")
        compose.onNodeWithText("Income rate (%)").performTextInput("4")
        compose.onNodeWithText("Units").performTextInput("5")
        compose.onNodeWithText("Create Offer").performScrollTo().performClick()
        compose.see("New offer")
        // The newest offer is the last one in the state's list.
        val offer = admin.state.offers.last()
        // The amount typed as 2000 is stored as 2000.00, alongside the 5 units entered.
        assertEquals("2000.00" to 5, offer.orderAmount to offer.totalUnits)
        compose.onNodeWithText("Dashboard").performClick()
        compose.waitUntil(10_000) { runCatching { counter("Live running orders", "3").assertExists() }.isSuccess } // the reload counts the new offer
        counter("Live running orders", "3").performClick()
        compose.see("Offer #${offer.id}")
    }

    @Test
    fun moreListsOperationsAndAccountButNoSuperAdminItemsForAnAdmin() {
        compose.onNodeWithText("More").performClick()
        compose.see("OPERATIONS")
        // An ADMIN sees Payments, Payouts, Reports and Profile, and the next check shows there is
        // no Audit Log.
        listOf("Payments", "Payouts", "Reports", "Profile").forEach { compose.onNodeWithText(it).assertExists() }
        assertEquals(0, compose.onAllNodesWithText("Audit Log").fetchSemanticsNodes().size)
        compose.onNodeWithText("Profile").performClick()
        compose.see("Ravi Kumar")
    }
}
