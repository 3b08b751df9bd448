/*
 * Drives the admin dashboard, pay-in, payout and user screens through the real activity under
 * Robolectric, then checks both what is shown and the backend state the SignedInMember rule
 * exposes. Each test calls start, or first switches the account with signIn, waits for the
 * dashboard, and then taps through counters, list filters and dialogs. Because screens load
 * asynchronously, every action waits for its target text before it acts. The counter and inDialog
 * helpers narrow each lookup so that a label repeated elsewhere on screen resolves to one node.
 * The h800dp qualifier runs the tests on an 800dp-tall screen.
 */
package com.example.hawk_wallet.ui.screens.admin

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
import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.gone
import com.example.hawk_wallet.scrollTo
import com.example.hawk_wallet.see
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Pay-ins, payouts and members through MainActivity: a seeded admin signs in and lands on the admin dashboard. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class AdminPaymentsUsersTest {
    /**
     * An empty compose rule launches nothing itself: admin.launch() starts the activity, and this
     * rule only finds and drives the composed nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val admin = SignedInMember("9000000002", "admin123")
    private val state get() = admin.state

    /**
     * Waiting for the dashboard here keeps later lookups from racing the activity's first frame.
     */
    private fun start() {
        admin.launch()
        compose.see("Dashboard")
    }

    /**
     * Matches one node whose texts include both the title and the count, so it picks the dashboard
     * tile showing that exact number. The match fails while the count is still loading or differs.
     */
    private fun counter(title: String, value: String) = compose.onNode(hasText(title) and hasText(value))
    /**
     * Restricts a match to nodes inside a dialog, so a dialog's confirm button is told apart from
     * the screen button with the same label.
     */
    private fun inDialog(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog()))

    @Test
    fun payInsOpenUnderReviewFromTheDashboardThenAllAndSearch() {
        start()
        compose.see("Pay-ins to review") // the counters load after the dashboard's frame
        // Tapping the tile opens the list already filtered to items under review, which is why
        // only one of the seeded pay-ins shows next.
        counter("Pay-ins to review", "1").performClick()
        compose.see("HW-000201")
        // fetchSemanticsNodes checks at once, without waiting, that the pay-in not under review is
        // absent while the filter is on.
        assertTrue(compose.onAllNodesWithText("HW-000202").fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("All").performClick()
        compose.waitUntil(10_000) { runCatching { compose.scrollTo("HW-000203") }.isSuccess } // the row may sit below the fold
        // The search applies only on the IME action, and gone then waits for the row that does not
        // match to disappear.
        compose.onNodeWithTag("admin_list_search").performTextInput("arjun")
        compose.onNodeWithTag("admin_list_search").performImeAction()
        compose.gone("HW-000203")
        compose.see("HW-000204")
    }

    @Test
    fun payInDetailsRejectAsksForAReasonThenRejects() {
        start()
        compose.see("Pay-ins to review")
        counter("Pay-ins to review", "1").performClick()
        compose.see("HW-000201")
        compose.onNodeWithText("HW-000201").performClick()
        compose.see("412345678901")
        // The screen's Reject opens a dialog. Confirming there with the reason still empty only
        // shows the prompt and rejects nothing.
        compose.onNodeWithText("Reject").performClick()
        inDialog("Reject").performClick()
        compose.see("Enter the reason the member will see.")
        inDialog("Rejection reason").performTextInput("UTR not found in the bank statement")
        inDialog("Reject").performClick()
        compose.see("Rejected: UTR not found in the bank statement")
        // The backend's own record must show the rejection as well as the screen.
        assertEquals("REJECTED", state.payIns.first { it.id == 301L }.status)
    }

    @Test
    fun payoutsOpenPendingFromTheDashboardThenAll() {
        start()
        compose.see("Payouts pending")
        counter("Payouts pending", "1").performClick()
        compose.see("HW-000203")
        assertTrue(compose.onAllNodesWithText("HW-000204").fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("All").performClick()
        compose.see("HW-000204")
    }

    @Test
    fun payoutDetailsShowTheSellDestinationAndItsQr() {
        start()
        compose.see("Payouts pending")
        counter("Payouts pending", "1").performClick()
        compose.onNodeWithText("All").performClick()
        compose.see("HW-000204")
        compose.onNodeWithText("HW-000204").performClick()
        compose.see("arjunstore@ybl")
        compose.onNodeWithText("View QR").performClick()
        compose.waitUntil(10_000) {
            compose.onAllNodesWithContentDescription("Member's payout QR code").fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun usersListMembersAndFilterTheUnverified() {
        start()
        // isSelectable picks the navigation tab labelled Users rather than other text containing
        // that word.
        compose.onNode(hasText("Users") and isSelectable()).performClick()
        compose.see("Rahul Sen")
        // onFirst takes the first of possibly several Unverified matches.
        compose.onAllNodesWithText("Unverified").onFirst().performClick()
        compose.see("Leela Nair")
        // This is checked only after the unverified member has appeared, so the filtered list has
        // already loaded.
        compose.onNodeWithText("Rahul Sen").assertDoesNotExist()
    }

    @Test
    fun superAdminApprovesAnUnverifiedAccountAfterVerifyingItsOwner() {
        // Switches the rule's session to the super admin before start launches the activity.
        admin.signIn("9000000001", "super123")
        start()
        compose.onNode(hasText("Users") and isSelectable()).performClick()
        compose.onAllNodesWithText("Unverified").onFirst().performClick()
        compose.gone("Rahul Sen")
        compose.see("Leela Nair")
        compose.onNodeWithText("Leela Nair").performClick()
        compose.see("AWAITING REVIEW")
        compose.onNodeWithText("Approve Account").performClick()
        // Approval needs a verification method and the owner confirmation ticked before the
        // dialog's Approve goes through.
        inDialog("Phone call").performClick()
        inDialog("I confirmed the owner").performClick()
        inDialog("Approve").performClick()
        compose.see("Account approved.")
        assertTrue(state.accountByMobile("9000000019")!!.isVerified)
        // The approval must also be the newest entry in the audit trail.
        assertEquals("ACCOUNT_APPROVED", state.audit.last().action)
    }
}
