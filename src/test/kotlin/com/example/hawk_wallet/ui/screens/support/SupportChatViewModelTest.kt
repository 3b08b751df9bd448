/*
 * Tests SupportChatViewModel over MemberSupportChatSource with a real repository, for the
 * signed-in member (id 3). chat() builds the view model and waits out its first load, and
 * conversation() seeds a conversation for member 3 in the state. The tests cover paging
 * newest-first with older pages added on request, an attachment upload that starts a conversation
 * and downloads back intact, and a send that fails once on a closed conversation and succeeds on
 * retry.
 */
package com.example.hawk_wallet.ui.screens.support

import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.data.repository.SupportChatRepository
import com.example.hawk_wallet.data.repository.SupportUpload
import com.example.hawk_wallet.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Conversation
import stubs.backend.Message
import stubs.backend.Role

/** The shared chat view model over the member's source, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SupportChatViewModelTest {
    @get:Rule
    val member = SignedInMember()

    private fun chat(): SupportChatViewModel {
        val repository = SupportChatRepository(member.client.create())
        return SupportChatViewModel(MemberSupportChatSource(repository), repository).also { vm -> waitFor { !vm.uiState.value.isLoading } }
    }

    private fun conversation() = member.state.let { s -> Conversation(s.nextId(), 3, s.now(), s.now()).also { s.conversations += it } }

    @Test
    fun opensOnTheNewestPageMarksItReadAndPagesBackToTheFirst() {
        val c = conversation()
        // 45 admin messages, named m1 to m45 in the order they were sent.
        val sent = (1..45).map { Message(member.state.nextId(), c.id, 2, Role.ADMIN, "m$it", member.state.now()) }
        member.state.messages += sent
        val vm = chat()
        // Pages hold 20 messages: the first load shows m26 to m45, one loadOlder reaches 40, and
        // the next adds the last 5 and clears hasMore.
        assertEquals((26..45).map { "m$it" }, vm.uiState.value.messages.map { it.text })
        // Opening the chat moves the member's read marker to the newest message's id.
        waitFor { c.memberReadUpTo == sent.last().id }

        vm.loadOlder()
        waitFor { vm.uiState.value.messages.size == 40 }
        assertTrue(vm.uiState.value.hasMore)
        vm.loadOlder()
        waitFor { vm.uiState.value.messages.size == 45 }
        assertFalse(vm.uiState.value.hasMore)
        assertEquals((1..45).map { "m$it" }, vm.uiState.value.messages.map { it.text })
    }

    @Test
    fun anAttachmentStartsTheConversationAndComesBackByteForByte() {
        val vm = chat()
        assertEquals(null, vm.uiState.value.conversation)
        // 256 bytes, each byte value once, so any change in transfer shows in the comparison.
        val bytes = ByteArray(256) { it.toByte() }
        vm.onDraftChange("Receipt")
        vm.sendAttachment(SupportUpload("receipt.png", "image/png", bytes))
        waitFor { vm.uiState.value.messages.isNotEmpty() }
        val sent = vm.uiState.value.messages.single()
        // The draft is sent as the attachment's caption and is cleared afterwards.
        assertEquals(listOf("IMAGE", "receipt.png", "Receipt"), listOf(sent.type, sent.fileName, sent.text))
        assertEquals("", vm.uiState.value.draft)
        // No conversation existed before, so the upload created exactly one.
        assertEquals(1, member.state.conversations.size)

        vm.download(sent.id)
        waitFor { vm.uiState.value.downloads.containsKey(sent.id) }
        assertArrayEquals(bytes, vm.uiState.value.downloads.getValue(sent.id))
        // An id with no attachment ends in an error message, not an entry in downloads.
        vm.download("999999")
        waitFor { vm.uiState.value.error != null }
        assertEquals("Attachment not found.", vm.uiState.value.error)
    }

    @Test
    fun aConversationClosedMeanwhileIsReopenedByTheNextSend() {
        val c = conversation()
        val vm = chat()
        // A blank draft is not sent: isSending is still false right after the call.
        vm.onDraftChange("   ")
        vm.sendText()
        assertFalse(vm.uiState.value.isSending)

        // The conversation is closed in the state without the view model knowing, so the first
        // send fails, the conversation shows as closed, and the draft is kept.
        c.status = "CLOSED"
        vm.onDraftChange("Still there?")
        vm.sendText()
        waitFor { vm.uiState.value.error != null }
        assertFalse(vm.uiState.value.conversation!!.isOpen)
        assertEquals("Still there?", vm.uiState.value.draft)

        // Sending the kept draft again reopens the conversation and stores the message once.
        vm.sendText()
        waitFor { vm.uiState.value.messages.isNotEmpty() }
        assertEquals("OPEN", c.status)
        assertEquals("Still there?", member.state.messages.single().text)
    }
}
