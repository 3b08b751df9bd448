package com.example.hawk_wallet.ui.screens.admin

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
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
import stubs.backend.Announcement
import stubs.backend.RunningBackend
import stubs.backend.StubBackend

/** The seeded super admin (Asha) opens each super-admin job from More, through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class SuperAdminTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var backend: RunningBackend
    private var app: ActivityScenario<MainActivity>? = null

    @Before
    fun start() {
        backend = StubBackend.start(8080)
    }

    @After
    fun stop() {
        app?.close()
        backend.stop()
        SessionManager(context).clear()
    }

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun launchAs(mobile: String, password: String, landing: String) {
        app?.close()
        val session = SessionManager(context)
        val login = runBlocking { AuthRepository(ApiClient(context, session).create()).login(mobile, password) }
        (login as ApiResult.Success).data.let { session.saveSession(it.token!!, it.role, it.name) }
        app = ActivityScenario.launch(MainActivity::class.java)
        waitFor(landing)
    }

    private fun openFromMore(item: String) {
        launchAs("9000000001", "super123", "Hello, Asha Rao")
        compose.onNodeWithText("More").performClick()
        waitFor(item)
        compose.onNodeWithText(item).performScrollTo().performClick()
    }

    @Test
    fun auditLogFiltersByActionAndDatesAndOpensAnEvent() {
        val ravi = backend.state.accountByMobile("9000000002")
        backend.state.audit("PAYOUT_PAID", ravi, "Ravi Kumar marked payout #7 paid.", "payout", 7)
        backend.state.audit("OFFER_CREATED", ravi, "Ravi Kumar created offer #9.", "offer", 9)
        openFromMore("Audit Log")
        waitFor("Ravi Kumar created offer #9.")
        compose.onNodeWithText("From").performTextInput("2099-01-01")
        compose.onNodeWithText("Apply").performClick()
        waitFor("No audit events")
        compose.onNodeWithText("2099-01-01").performTextClearance()
        compose.onNodeWithText("Apply").performClick()
        waitFor("Ravi Kumar created offer #9.")
        compose.onNodeWithText("Payouts").performScrollTo().performClick()
        waitFor("Ravi Kumar marked payout #7 paid.")
        assertEquals(0, compose.onAllNodesWithText("Ravi Kumar created offer #9.").fetchSemanticsNodes().size)
        compose.onNodeWithText("Ravi Kumar marked payout #7 paid.").performClick()
        waitFor("Payout #7")
        compose.onNodeWithText("Ravi Kumar").assertExists()
    }

    @Test
    fun systemReportCountsTheStandInsState() {
        backend.state.paymentMethods.first().isAvailable = false
        backend.state.announcements += Announcement(backend.state.nextId(), "Maintenance tonight", "Payouts pause.", "MAINTENANCE", isActive = true)
        openFromMore("System Reports")
        waitFor("Active members")
        val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        // Seed: 10 members (one inactive), 3 pending registrations, 4 orders (3 awaiting an admin, 1 pay-in to review), 2 providers off.
        assertEquals(
            listOf("10", "9", "3", "4", "3", "1", "3", "Maintenance tonight"),
            listOf("Members", "Active members", "Pending registrations", "Orders", "Awaiting admin action", "Pay-ins under review", "Disabled payment methods", "Live announcement")
                .map { texts[texts.indexOf(it) + 1] },
        )
    }

    @Test
    fun aDisabledProviderShowsUnavailableWithItsMessageInTheMembersWallet() {
        openFromMore("Payment Methods")
        waitFor("PhonePe")
        compose.onAllNodesWithText("Disable").onFirst().performClick()
        compose.onNodeWithText("Message shown to members (optional)").performTextInput("PhonePe is down for an upgrade.")
        compose.onNode(hasText("Disable") and hasAnyAncestor(isDialog())).performClick()
        waitFor("Members see: \"PhonePe is down for an upgrade.\"")
        launchAs("9000000003", "member123", "Meena Patel")
        compose.onAllNodesWithText("Wallet").onFirst().performClick()
        waitFor("meena@ybl")
        waitFor("PhonePe is down for an upgrade.")
    }

    @Test
    fun aPublishedAnnouncementShowsOnTheMembersHome() {
        openFromMore("Dashboard Announcement")
        waitFor("No announcement is live. Members' dashboards show no announcement section.")
        compose.onNodeWithText("New").performClick()
        compose.onNodeWithText("Title").performTextInput("Maintenance tonight")
        compose.onNodeWithText("Message").performTextInput("Payouts pause from 11 pm to midnight.")
        compose.onNodeWithText("Publish").performScrollTo().performClick()
        waitFor("Live on member dashboards")
        launchAs("9000000003", "member123", "Meena Patel")
        waitFor("Payouts pause from 11 pm to midnight.")
    }
}
