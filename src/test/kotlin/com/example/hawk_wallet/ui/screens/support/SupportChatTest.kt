/*
 * Runs the member's side of support through MainActivity. It seeds one conversation for member 3
 * holding an admin message, then checks the unread badge, reads the message, replies, and checks
 * that the badge is gone after going back. Waits go through waitUntil, which polls a count for up
 * to five seconds, because both the badge and the stored reply arrive asynchronously.
 */
package com.example.hawk_wallet.ui.screens.support

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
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
import stubs.backend.Conversation
import stubs.backend.Message
import stubs.backend.Role

/** The member opens support from the unread badge, reads and replies; back home, the badge is gone. */
@RunWith(RobolectricTestRunner::class)
class SupportChatTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val member = SignedInMember()

    /**
     * Passes once found returns more than zero, and fails after 5,000 ms.
     */
    private fun waitUntil(found: () -> Int) = compose.waitUntil(5_000) { found() > 0 }

    @Test
    fun readingClearsTheBadgeAndAReplyReachesSupport() {
        val state = member.state
        // The conversation and the message are seeded before launch, so the first unread count
        // already includes the message.
        val conversation = Conversation(state.nextId(), 3, state.now(), state.now()).also { state.conversations += it }
        state.messages += Message(state.nextId(), conversation.id, 2, Role.ADMIN, "How can we help?", state.now())
        ActivityScenario.launch(MainActivity::class.java).use {
            waitUntil { compose.onAllNodesWithContentDescription("Support, 1 unread").fetchSemanticsNodes().size }
            compose.onNodeWithContentDescription("Support, 1 unread").performClick()
            compose.see("How can we help?")
            compose.onNodeWithTag("support_input").performTextInput("My payout is late")
            compose.onNodeWithContentDescription("Send").performClick()
            // Waits for the reply to be stored, then requires it to be the last stored message.
            waitUntil { state.messages.count { it.senderRole == Role.MEMBER } }
            assertEquals("My payout is late", state.messages.last().text)

            compose.onNodeWithContentDescription("Back").performClick()
            // The plain "Support" description shows once the badge is gone, and the next line
            // requires that no "1 unread" node remains.
            waitUntil { compose.onAllNodesWithContentDescription("Support").fetchSemanticsNodes().size }
            assertEquals(0, compose.onAllNodesWithContentDescription("Support, 1 unread").fetchSemanticsNodes().size)
        }
    }
}
