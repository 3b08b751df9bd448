package com.example.hawk_wallet.ui.screens.admin

import android.content.Context
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.RunningBackend
import stubs.backend.StubBackend

/** Pay-ins, payouts and members through MainActivity: a seeded admin signs in and lands on the admin dashboard. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class AdminPaymentsUsersTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var backend: RunningBackend
    private var app: ActivityScenario<MainActivity>? = null

    @Before
    fun startBackend() {
        backend = StubBackend.start(8080)
    }

    @After
    fun stop() {
        app?.close()
        backend.stop()
        SessionManager(context).clear()
    }

    private fun start(mobile: String = "9000000002", password: String = "admin123") {
        val session = SessionManager(context)
        val login = runBlocking { AuthRepository(ApiClient(context, session).create()).login(mobile, password) }
        (login as ApiResult.Success).data.let { session.saveSession(it.token!!, it.role, it.name) }
        app = ActivityScenario.launch(MainActivity::class.java)
        see("Dashboard")
    }

    private fun see(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    private fun gone(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }
    private fun counter(title: String, value: String) = compose.onNode(hasText(title) and hasText(value))
    private fun inDialog(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog()))

    @Test
    fun payInsOpenUnderReviewFromTheDashboardThenAllAndSearch() {
        start()
        counter("Pay-ins to review", "1").performClick()
        see("HW-000201")
        assertTrue(compose.onAllNodesWithText("HW-000202").fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("All").performClick()
        see("HW-000203")
        compose.onNodeWithTag("admin_list_search").performTextInput("arjun")
        compose.onNodeWithTag("admin_list_search").performImeAction()
        gone("HW-000203")
        see("HW-000204")
    }

    @Test
    fun payInDetailsRejectAsksForAReasonThenRejects() {
        start()
        counter("Pay-ins to review", "1").performClick()
        see("HW-000201")
        compose.onNodeWithText("HW-000201").performClick()
        see("412345678901")
        compose.onNodeWithText("Reject").performClick()
        inDialog("Reject").performClick()
        see("Enter the reason the member will see.")
        inDialog("Rejection reason").performTextInput("UTR not found in the bank statement")
        inDialog("Reject").performClick()
        see("Rejected: UTR not found in the bank statement")
        assertEquals("REJECTED", backend.state.payIns.first { it.id == 301L }.status)
    }

    @Test
    fun payoutsOpenPendingFromTheDashboardThenAll() {
        start()
        counter("Payouts pending", "1").performClick()
        see("HW-000203")
        assertTrue(compose.onAllNodesWithText("HW-000204").fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("All").performClick()
        see("HW-000204")
    }

    @Test
    fun payoutDetailsShowTheSellDestinationAndItsQr() {
        start()
        counter("Payouts pending", "1").performClick()
        compose.onNodeWithText("All").performClick()
        see("HW-000204")
        compose.onNodeWithText("HW-000204").performClick()
        see("arjunstore@ybl")
        compose.onNodeWithText("View QR").performClick()
        compose.waitUntil(10_000) {
            compose.onAllNodesWithContentDescription("Member's payout QR code").fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun usersListMembersAndFilterTheUnverified() {
        start()
        compose.onNode(hasText("Users") and isSelectable()).performClick()
        see("Rahul Sen")
        compose.onAllNodesWithText("Unverified").onFirst().performClick()
        gone("Rahul Sen")
        compose.onNodeWithText("Leela Nair").assertExists()
    }

    @Test
    fun superAdminApprovesAnUnverifiedAccountAfterVerifyingItsOwner() {
        start("9000000001", "super123")
        compose.onNode(hasText("Users") and isSelectable()).performClick()
        compose.onAllNodesWithText("Unverified").onFirst().performClick()
        gone("Rahul Sen")
        compose.onNodeWithText("Leela Nair").performClick()
        see("AWAITING REVIEW")
        compose.onNodeWithText("Approve Account").performClick()
        inDialog("Phone call").performClick()
        inDialog("I confirmed the owner").performClick()
        inDialog("Approve").performClick()
        see("Account approved.")
        assertTrue(backend.state.accountByMobile("9000000019")!!.isVerified)
        assertEquals("ACCOUNT_APPROVED", backend.state.audit.last().action)
    }
}
