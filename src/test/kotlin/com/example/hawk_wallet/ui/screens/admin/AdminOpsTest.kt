package com.example.hawk_wallet.ui.screens.admin

import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.hawk_wallet.MainActivity
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.remote.ApiClient
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.AuthRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.RunningBackend
import stubs.backend.StubBackend

/** A seeded admin (Ravi) opens the app on the admin dashboard; each job through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class AdminOpsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var backend: RunningBackend
    private lateinit var app: ActivityScenario<MainActivity>

    @Before
    fun signIn() {
        backend = StubBackend.start(8080)
        val session = SessionManager(context)
        val login = runBlocking { AuthRepository(ApiClient(context, session).create()).login("9000000002", "admin123") }
        (login as ApiResult.Success).data.let { session.saveSession(it.token!!, it.role, it.name) }
        app = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Hello, Ravi Kumar")
    }

    @After
    fun stop() {
        app.close()
        backend.stop()
        SessionManager(context).clear()
    }

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    private fun counter(title: String, value: String) = compose.onNode(hasText(title) and hasText(value))
    private fun scrollTo(text: String): SemanticsNodeInteraction =
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text)).let { compose.onNodeWithText(text) }

    @Test
    fun dashboardCountsFromTheStandInsState() {
        waitFor("Pay-ins to review")
        counter("Pay-ins to review", "1").assertExists()
        counter("Payouts pending", "1").assertExists()
        counter("Orders awaiting action", "3").assertExists()
        counter("Live running orders", "2").assertExists()
        compose.onNodeWithText("Admin").assertExists()
    }

    @Test
    fun liveRunningOrdersShowTheRunningOffers() {
        counter("Live running orders", "2").performClick()
        waitFor("RUNNING NOW")
        compose.onNodeWithText("Offer #102").assertExists()
        scrollTo("Offer #101").assertExists()
    }

    @Test
    fun ordersAwaitingActionOpenFilteredAndAllShowsEveryOrder() {
        counter("Orders awaiting action", "3").performClick()
        waitFor("HW-000201")
        compose.onNodeWithText("HW-000203").assertExists()
        assertEquals(0, compose.onAllNodesWithText("HW-000204").fetchSemanticsNodes().size)
        compose.onNodeWithText("All").performClick()
        waitFor("HW-000204")
    }

    @Test
    fun orderDetailsConfirmThePayInCreateAPayoutAndShowItsQr() {
        counter("Orders awaiting action", "3").performClick()
        waitFor("HW-000201")
        compose.onNodeWithText("HW-000201").performClick()
        waitFor("Confirm")
        compose.onNodeWithText("Confirm").performClick()
        waitFor("Pay-in confirmed.")
        scrollTo("Create Payout").performClick()
        compose.onNodeWithText("Create").performClick()
        waitFor("Payout created.")
        assertEquals("PAYOUT_IN_PROGRESS", backend.state.orders.first { it.id == 201L }.status)
        // The snackbar sits over the bottom of the list until it times out.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Payout created.").fetchSemanticsNodes().isEmpty() }
        scrollTo("QR").performClick()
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
        waitFor("New offer")
        val offer = backend.state.offers.last()
        assertEquals("2000.00" to 5, offer.orderAmount to offer.totalUnits)
        compose.onNodeWithText("Dashboard").performClick()
        counter("Live running orders", "3").performClick()
        waitFor("Offer #${offer.id}")
    }

    @Test
    fun moreListsOperationsAndAccountButNoSuperAdminItemsForAnAdmin() {
        compose.onNodeWithText("More").performClick()
        waitFor("OPERATIONS")
        listOf("Payments", "Payouts", "Reports", "Profile").forEach { compose.onNodeWithText(it).assertExists() }
        assertEquals(0, compose.onAllNodesWithText("Audit Log").fetchSemanticsNodes().size)
        compose.onNodeWithText("Profile").performClick()
        waitFor("Ravi Kumar")
    }
}
