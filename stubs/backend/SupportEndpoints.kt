// Backend stand-in (the app's own server can't be had): the member's support conversation, from the conversation store in State.
package stubs.backend

/** The conversation as its member sees it: unread = messages from admins after the member's read mark. */
fun State.memberView(c: Conversation): Map<String, Any?> {
    val msgs = messages.filter { it.conversationId == c.id }
    return mapOf("id" to c.id.toString(), "status" to c.status, "created_at" to c.createdAt, "updated_at" to c.updatedAt,
        "unread_count" to msgs.count { it.senderRole != Role.MEMBER && it.id > c.memberReadUpTo },
        "last_message_at" to msgs.lastOrNull()?.createdAt)
}

fun Router.supportEndpoints() {
    get("api/support/conversation/") {
        val me = member()
        ok(mapOf("conversation" to state.conversations.firstOrNull { it.memberId == me.id }?.let { state.memberView(it) }))
    }
}
