/*
 * Seeds one support conversation with an admin message for the member account, then launches
 * MainActivity. It checks home's balance, name, pending amount and unread badge. The state is
 * changed before launch so the first home load already includes it.
 */
package com.example.hawk_wallet.ui.screens.home

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import com.example.hawk_wallet.MainActivity
import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.see
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Conversation
import stubs.backend.Message
import stubs.backend.Role

/** A signed-in member opens the app on home, computed by the stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val member = SignedInMember()

    @Test
    fun homeShowsTheMembersDataAndUnreadCount() {
        val state = member.state
        // New ids come from state.nextId() so they do not collide with seeded rows. The
        // conversation belongs to the member's account.
        val conversation = Conversation(state.nextId(), state.accountByMobile("9000000003")!!.id, state.now(), state.now())
        state.conversations += conversation
        // The sender is the admin account with role ADMIN, and the test expects this message to
        // count as one unread for the member.
        state.messages += Message(state.nextId(), conversation.id, state.accountByMobile("9000000002")!!.id, Role.ADMIN, "Hello", state.now())
        ActivityScenario.launch(MainActivity::class.java).use {
            // Seeded ledger: ORD-1001 paid 500, paid out 515; commission 12.50; ORD-1002's payout of 1030 still pending.
            compose.see("₹27.50")
            compose.onNodeWithText("Meena Patel").assertExists()
            compose.onNodeWithText("Pending ₹30.00").assertExists()
            // The badge is found by its content description. The test waits up to 5 seconds
            // because the unread count may arrive after the home data.
            compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("Support, 1 unread").fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
