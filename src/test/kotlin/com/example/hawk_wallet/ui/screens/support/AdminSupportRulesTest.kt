/*
 * Tests support chat rules for an admin at the view-model level, with the rule signed in as the
 * seeded admin. conversation() puts conversations straight into admin.state. chat() builds a
 * SupportChatViewModel over a given source and waits until its first load finishes, so the
 * assertions see loaded state. The tests cover the inbox's Open and Closed filters, how an admin's
 * new chat reuses or refuses a member's open conversation, and reopening a closed conversation on
 * the next send.
 */
package com.example.hawk_wallet.ui.screens.support

import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.data.repository.SupportChatRepository
import com.example.hawk_wallet.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Conversation
import stubs.backend.Message
import stubs.backend.Role

/** The admin's inbox tabs, new chat and closing, against the stand-in, signed in as the seeded admin (id 2). */
@RunWith(RobolectricTestRunner::class)
class AdminSupportRulesTest {
    @get:Rule
    val admin = SignedInMember("9000000002", "admin123")

    private val repository by lazy { SupportChatRepository(admin.client.create()) }

    /**
     * Adds a conversation for the given member, with a fresh id from the state and both timestamps
     * set to now; status defaults to "OPEN".
     */
    private fun conversation(memberId: Long, status: String = "OPEN") =
        admin.state.let { s -> Conversation(s.nextId(), memberId, s.now(), s.now(), status).also { s.conversations += it } }

    private fun chat(source: SupportChatSource) = SupportChatViewModel(source, repository).also { vm -> waitFor { !vm.uiState.value.isLoading } }

    @Test
    fun inboxTabsShowOpenOrClosedConversations() {
        conversation(3)
        conversation(4, "CLOSED")
        val vm = AdminSupportInboxViewModel(repository)
        // member!! relies on each listed conversation carrying its member.
        fun names() = vm.uiState.value.conversations.map { it.member!!.name }
        vm.refresh()
        // loaded is awaited after each refresh or filter change before the list is read.
        waitFor { vm.uiState.value.loaded }
        // Right after refresh, with no filter chosen, both the open and the closed conversation
        // are listed.
        assertEquals(setOf("Meena Patel", "Arjun Singh"), names().toSet())
        vm.selectFilter(InboxFilter.Open)
        waitFor { vm.uiState.value.loaded }
        assertEquals(listOf("Meena Patel"), names())
        vm.selectFilter(InboxFilter.Closed)
        waitFor { vm.uiState.value.loaded }
        assertEquals(listOf("Arjun Singh"), names())
    }

    @Test
    fun newChatAdoptsTheMembersOpenConversationUnlessAnotherAdminHandlesIt() {
        val c = conversation(3)
        val asked = Message(admin.state.nextId(), c.id, 3, Role.MEMBER, "Hello?", admin.state.now()).also { admin.state.messages += it }
        val adopted = chat(AdminNewChatSource(repository, 3))
        // The new chat takes over member 3's existing conversation instead of starting another,
        // and loads its message.
        assertEquals(c.id.toString(), (adopted.source as AdminNewChatSource).startedConversationId.value)
        assertEquals(listOf("Hello?"), adopted.uiState.value.messages.map { it.text })
        // Opening the chat moves the admin's read marker up to the member's message.
        waitFor { c.adminReadUpTo == asked.id }

        // Assigning the conversation to admin 1 makes it another admin's, so the next new chat by
        // admin 2 is refused and starts nothing.
        c.adminId = 1
        val refused = chat(AdminNewChatSource(repository, 3))
        assertEquals("This member already has an open conversation with another admin.", refused.uiState.value.error)
        assertEquals(null, (refused.source as AdminNewChatSource).startedConversationId.value)
    }

    @Test
    fun aClosedConversationIsReopenedByTheAdminsNextNewChat() {
        val c = conversation(3)
        val open = chat(AdminSupportChatSource(repository, c.id.toString()))
        open.close()
        waitFor { open.uiState.value.conversation?.isOpen == false }
        assertEquals("CLOSED", c.status)

        val draft = chat(AdminNewChatSource(repository, 3))
        assertEquals("Meena Patel", draft.uiState.value.conversation!!.member!!.name)
        draft.onDraftChange("Following up on your payout")
        draft.sendText()
        waitFor { draft.uiState.value.messages.isNotEmpty() }
        assertEquals(c.id.toString(), (draft.source as AdminNewChatSource).startedConversationId.value)
        // Sending from the draft reopens the same conversation and assigns it to this admin (id
        // 2). The count of 1 shows no second conversation was made.
        assertEquals(listOf("OPEN", 2L), listOf(c.status, c.adminId))
        assertEquals(1, admin.state.conversations.size)
    }
}
