/*
 * Opens each super-admin job from the More tab of MainActivity as the seeded super admin, and
 * checks the screens against backend state held by the SignedInMember rule. Tests that change what
 * members see then close the admin's activity, sign the same rule in as a seeded member, relaunch,
 * and look for the change on the member's screens. Backend state such as audit events,
 * payment-method availability and announcements is seeded directly before launch where a test
 * needs it. The activity runs on an 800dp-tall screen.
 */
package com.example.hawk_wallet.ui.screens.admin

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
import com.example.hawk_wallet.MainActivity
import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.see
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.Announcement

/** The seeded super admin (Asha) opens each super-admin job from More, through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class SuperAdminTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val asha = SignedInMember("9000000001", "super123")

    /**
     * Keeps the admin's scenario so openAsMember can close it before relaunching.
     */
    private var adminApp: ActivityScenario<MainActivity>? = null

    private fun openFromMore(item: String) {
        adminApp = asha.launch()
        // Waits for the dashboard greeting so the More tab is there to tap.
        compose.see("Hello, Asha Rao")
        compose.onNodeWithText("More").performClick()
        compose.see(item)
        compose.onNodeWithText(item).performScrollTo().performClick()
    }

    /** The next MainActivity opens as the seeded member Meena, on her home. */
    private fun openAsMember() {
        // Closes the admin's activity so only the member's screens remain for later lookups.
        adminApp?.close()
        // Switches the rule's session before launching, so the next activity opens signed in as
        // the member.
        asha.signIn("9000000003", "member123")
        asha.launch()
        compose.see("Meena Patel")
    }

    @Test
    fun auditLogFiltersByActionAndDatesAndOpensAnEvent() {
        // Records two audit events by the seeded admin before launch, so the log lists them on its
        // first load.
        val ravi = asha.state.accountByMobile("9000000002")
        asha.state.audit("PAYOUT_PAID", ravi, "Ravi Kumar marked payout #7 paid.", "payout", 7)
        asha.state.audit("OFFER_CREATED", ravi, "Ravi Kumar created offer #9.", "offer", 9)
        openFromMore("Audit Log")
        compose.see("Ravi Kumar created offer #9.")
        // A From date far in the future leaves no events in range.
        compose.onNodeWithText("From").performTextInput("2099-01-01")
        compose.onNodeWithText("Apply").performClick()
        compose.see("No audit events")
        // The field is found by the date typed into it, then cleared, so Apply brings the full log
        // back.
        compose.onNodeWithText("2099-01-01").performTextClearance()
        compose.onNodeWithText("Apply").performClick()
        compose.see("Ravi Kumar created offer #9.")
        compose.onNodeWithText("Payouts").performScrollTo().performClick()
        compose.see("Ravi Kumar marked payout #7 paid.")
        // Checked at once, right after the payout event is seen under the Payouts filter.
        assertEquals(0, compose.onAllNodesWithText("Ravi Kumar created offer #9.").fetchSemanticsNodes().size)
        compose.onNodeWithText("Ravi Kumar marked payout #7 paid.").performClick()
        // Tapping an event opens its details, with the target's title and the acting admin.
        compose.see("Payout #7")
        compose.onNodeWithText("Ravi Kumar").assertExists()
    }

    @Test
    fun systemReportCountsTheStandInsState() {
        // Makes one payment method unavailable and adds an active announcement before launch, so
        // the report counts them.
        asha.state.paymentMethods.first().isAvailable = false
        asha.state.announcements += Announcement(asha.state.nextId(), "Maintenance tonight", "Payouts pause.", "MAINTENANCE", isActive = true)
        openFromMore("System Reports")
        compose.see("Active members")
        // Collects every text on screen in tree order. Each label's value is taken to be the text
        // right after it, so the label Members pairs with 11.
        val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        // Seed: 11 members (one inactive), 3 pending registrations, 4 orders (3 awaiting an admin, 1 pay-in to review), 2 providers off.
        assertEquals(
            listOf("11", "10", "3", "4", "3", "1", "3", "Maintenance tonight"),
            listOf("Members", "Active members", "Pending registrations", "Orders", "Awaiting admin action", "Pay-ins under review",
                "Disabled payment methods", "Live announcement").map { texts[texts.indexOf(it) + 1] },
        )
    }

    @Test
    fun aDisabledProviderShowsUnavailableWithItsMessageInTheMembersWallet() {
        openFromMore("Payment Methods")
        compose.see("PhonePe")
        // onFirst takes the first Disable button in the methods list.
        compose.onAllNodesWithText("Disable").onFirst().performClick()
        compose.onNodeWithText("Message shown to members (optional)").performTextInput("PhonePe is down for an upgrade.")
        // The dialog's own Disable confirms the change with the typed message.
        compose.onNode(hasText("Disable") and hasAnyAncestor(isDialog())).performClick()
        compose.see("Members see: \"PhonePe is down for an upgrade.\"")
        openAsMember()
        compose.onAllNodesWithText("Wallet").onFirst().performClick()
        compose.see("meena@ybl")
        // The member's wallet shows the method with the admin's message.
        compose.see("PhonePe is down for an upgrade.")
    }

    @Test
    fun aPublishedAnnouncementShowsOnTheMembersHome() {
        openFromMore("Dashboard Announcement")
        // Starts from the empty state, with no announcement live.
        compose.see("No announcement is live. Members' dashboards show no announcement section.")
        compose.onNodeWithText("New").performClick()
        compose.onNodeWithText("Title").performTextInput("Maintenance tonight")
        compose.onNodeWithText("Message").performTextInput("Payouts pause from 11 pm to midnight.")
        // Scrolls first because the Publish button may lie below the editor's fields.
        compose.onNodeWithText("Publish").performScrollTo().performClick()
        compose.see("Live on member dashboards")
        openAsMember()
        // The member's home shows the published message.
        compose.see("Payouts pause from 11 pm to midnight.")
    }
}
