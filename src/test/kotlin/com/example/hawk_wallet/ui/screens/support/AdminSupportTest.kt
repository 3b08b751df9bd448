/*
 * Runs support through MainActivity as the seeded admin, switching identity with admin.signIn
 * between activity launches so that the member's and the admin's screens share one state. The
 * first test posts a member message through the repository, finds it in the admin inbox with an
 * unread count, replies, then relaunches as the member to find the reply behind the unread badge.
 * The second test starts a new chat from the inbox, sends a message, closes the chat and checks
 * the closed label in the list. The qualifier sets the screen height to 800dp.
 */
package com.example.hawk_wallet.ui.screens.support

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.example.hawk_wallet.MainActivity
import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.data.repository.SupportChatRepository
import com.example.hawk_wallet.see
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.Role

/** The seeded admin (Ravi) in the Support tab through MainActivity; the member's side shares the stand-in's conversations. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class AdminSupportTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val admin = SignedInMember("9000000002", "admin123")

    /**
     * Waits for the admin's greeting so home has loaded before Support is clicked.
     */
    private fun openSupportTab() {
        compose.see("Hello, Ravi Kumar")
        compose.onNodeWithText("Support").performClick()
    }

    private fun send(text: String) {
        compose.onNodeWithTag("support_input").performTextInput(text)
        compose.onNodeWithContentDescription("Send").performClick()
    }

    @Test
    fun aMembersMessageShowsInTheInboxAndTheAdminsReplyReachesTheMembersBadge() {
        admin.signIn("9000000003", "member123")
        // startConversation runs before sendMemberText, and runBlocking finishes both before the
        // admin signs back in.
        SupportChatRepository(admin.client.create()).let { runBlocking { it.startConversation(); it.sendMemberText("My payout is late") } }
        admin.signIn("9000000002", "admin123")
        ActivityScenario.launch(MainActivity::class.java).use {
            openSupportTab()
            compose.see("Meena Patel")
            // "1" is the unread count for the member's single message.
            compose.onNodeWithText("1").assertExists()
            compose.onNodeWithText("Meena Patel").performClick()
            compose.see("My payout is late")
            send("We are checking it now")
            // Waits on the shared state, not the screen, until an admin-role message is stored.
            compose.waitUntil(5_000) { admin.state.messages.any { it.senderRole == Role.ADMIN } }
        }
        admin.signIn("9000000003", "member123")
        ActivityScenario.launch(MainActivity::class.java).use {
            // The badge's content description carries the unread count, and the longer wait allows
            // for it to load after launch.
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Support, 1 unread").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription("Support, 1 unread").performClick()
            compose.see("We are checking it now")
        }
    }

    @Test
    fun aNewChatWithAMemberOpensAsTheConversationAndCanBeClosed() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openSupportTab()
            // No conversation exists yet for this admin, so the inbox starts empty.
            compose.see("No conversations yet")
            compose.onNodeWithContentDescription("New chat").performClick()
            compose.see("Arjun Singh")
            compose.onNodeWithText("Arjun Singh").performClick()
            compose.see("No messages yet. Write the first one below.")
            send("Your payout went out today")
            // Close shows once the first send has created the conversation.
            compose.see("Close")
            val conversation = admin.state.conversations.single()
            // Member 4 is the member picked in the list, and admin 2 is the signed-in admin.
            assertEquals(listOf(4L, 2L), listOf(conversation.memberId, conversation.adminId))
            compose.onNodeWithText("Close").performClick()
            compose.see("This conversation is closed.")
            assertEquals("CLOSED", conversation.status)
            compose.onNodeWithContentDescription("Back").performClick()
            compose.see("Arjun Singh")
            // One node must carry both the name and "Closed", so the list row itself shows the
            // status.
            compose.onNode(hasText("Arjun Singh") and hasText("Closed")).assertExists()
        }
    }
}
