/*
 * Opens home through MainActivity for a member that the SignedInMember rule has signed in. It then
 * follows the balance card, the See all link and the USDT action. The compose rule is empty
 * because each test launches its own ActivityScenario via openHome, which waits for the balance
 * label before returning. use closes the scenario when the test body ends.
 */
package com.example.hawk_wallet.ui.screens.home

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import com.example.hawk_wallet.MainActivity
import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.see
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.LedgerEntry

/** What a member opens from home: balance details, the full transaction list, the USDT placeholder. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val member = SignedInMember()

    /**
     * Matches by substring, because the labels checked can be part of longer text.
     */
    private fun waitForText(text: String) = compose.see(text, substring = true)

    private fun openHome() = ActivityScenario.launch(MainActivity::class.java).also { waitForText("Available balance") }

    @Test
    fun balanceCardOpensTheBreakdown() {
        openHome().use {
            compose.onNodeWithText("Available balance").performClick()
            waitForText("Payouts you received.")
            compose.onNodeWithText("₹27.50").assertExists()
            compose.onNodeWithText("₹1,500.00").assertExists()
            compose.onNodeWithText("₹515.00").assertExists()
        }
    }

    /**
     * The added entry is dated before the seeded ones and is marked CANCELLED. Finding it,
     * labelled Cancelled, on the full list shows that the list goes beyond what home shows.
     */
    @Test
    fun seeAllListsTheWholeLedger() {
        // Older than the five that home shows.
        member.state.transactions += LedgerEntry(99, 3, "ORDER_PAYMENT", "ORD-0999", "-200.00".toBigDecimal(), "CANCELLED", "2024-05-20T10:00:00Z")
        openHome().use {
            // The link sits below the fold, so the scrollable home is scrolled to it before
            // clicking.
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("See all"))
            compose.onNodeWithText("See all").performClick()
            waitForText("ORD-1002")
            // The history list is scrolled by its tag until the added row is composed, since rows
            // off screen may not be in the tree yet.
            compose.onNodeWithTag("transaction_history").performScrollToNode(hasText("ORD-0999", substring = true))
            compose.onNodeWithText("Cancelled").assertExists()
        }
    }

    @Test
    fun usdtActionOpensThePlaceholder() {
        openHome().use {
            compose.onNodeWithText("USDT").performClick()
            waitForText("USDT is not available yet")
            // The balance label reappearing shows that the button led back to home.
            compose.onNodeWithText("Back to home").performClick()
            waitForText("Available balance")
        }
    }
}
