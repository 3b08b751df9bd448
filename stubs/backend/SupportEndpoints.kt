// Backend stand-in (the app's own server can't be had): the member's support conversation, from the conversation store in State.
package stubs.backend

/** The conversation as its member sees it: unread = messages from admins after the member's read mark. */
fun State.memberView(c: Conversation): Map<String, Any?> {
    val msgs = messages.filter { it.conversationId == c.id }
    return mapOf("id" to c.id.toString(), "status" to c.status, "created_at" to c.createdAt, "updated_at" to c.updatedAt,
        "unread_count" to msgs.count { it.senderRole != Role.MEMBER && it.id > c.memberReadUpTo },
        "last_message_at" to msgs.lastOrNull()?.createdAt)
}

/** A message as [viewer] sees it; the bytes of an attachment are fetched apart. */
fun State.messageView(m: Message, viewer: Account): Map<String, Any?> = mapOf("id" to m.id.toString(), "type" to m.type, "text" to m.text,
    "file_name" to m.fileName, "sender_role" to m.senderRole, "sender_name" to account(m.senderId)?.name,
    "is_mine" to (m.senderId == viewer.id), "created_at" to m.createdAt)

fun State.addMessage(c: Conversation, from: Account, text: String?, type: String = "TEXT", file: Part? = null) =
    Message(nextId(), c.id, from.id, from.role, text, now(), type, file?.filename, file?.bytes, file?.contentType)
        .also { messages += it; c.updatedAt = it.createdAt }

/** Oldest first: the newest [limit] before `before` (or of all), or the first [limit] after `after`; has_more = more that way. */
fun Call.messagePage(c: Conversation, viewer: Account): Reply {
    val limit = query["limit"]?.toIntOrNull()?.coerceIn(1, 100) ?: 20
    val before = query["before"]?.toLongOrNull()
    val after = query["after"]?.toLongOrNull()
    val all = state.messages.filter { it.conversationId == c.id && (before == null || it.id < before) && (after == null || it.id > after) }
    val page = if (after != null) all.take(limit) else all.takeLast(limit)
    return ok(mapOf("messages" to page.map { state.messageView(it, viewer) }, "has_more" to (all.size > limit)))
}

/** Multipart type (IMAGE or FILE), caption and file; the conversation is looked up once the parts are valid. */
fun Call.sendAttachment(from: Account, conversation: () -> Conversation): Reply {
    val type = str("type")
    val file = part("file")?.takeIf { it.filename != null && it.bytes.isNotEmpty() }
    val errors = listOfNotNull(("type" to listOf("Use IMAGE or FILE.")).takeIf { type != "IMAGE" && type != "FILE" },
        ("file" to listOf("Attach a file.")).takeIf { file == null }).toMap()
    if (errors.isNotEmpty()) fail(400, "Please correct the highlighted fields.", errors, "validation_error")
    val caption = str("caption")?.trim()?.ifEmpty { null }
    return ok(state.messageView(state.addMessage(conversation(), from, caption, type!!, file), from), "Sent.", 201)
}

private fun Call.myConversation(me: Account) = state.conversations.firstOrNull { it.memberId == me.id }
    ?: fail(404, "You have no support conversation yet.", code = "no_conversation")

private fun Call.myOpenConversation(me: Account) = myConversation(me).also {
    if (it.status != "OPEN") fail(400, "This conversation was closed. Send your message again to reopen it.", code = "conversation_closed")
}

fun Router.supportEndpoints() {
    get("api/support/conversation/") {
        val me = member()
        ok(mapOf("conversation" to state.conversations.firstOrNull { it.memberId == me.id }?.let { state.memberView(it) }))
    }

    // Starts the member's one conversation, or reopens it when closed.
    post("api/support/conversation/") {
        val me = member()
        val c = state.conversations.firstOrNull { it.memberId == me.id }?.apply { if (status != "OPEN") { status = "OPEN"; updatedAt = state.now() } }
            ?: Conversation(state.nextId(), me.id, state.now(), state.now()).also { state.conversations += it }
        ok(mapOf("conversation" to state.memberView(c)))
    }

    get("api/support/conversation/messages/") {
        val me = member()
        messagePage(myConversation(me), me)
    }

    post("api/support/conversation/messages/") {
        val me = member()
        val text = required("text").getValue("text")
        ok(state.messageView(state.addMessage(myOpenConversation(me), me, text), me), "Sent.", 201)
    }

    post("api/support/conversation/attachments/") {
        val me = member()
        sendAttachment(me) { myOpenConversation(me) }
    }

    // Without an id, everything so far counts as read; the mark never moves back.
    post("api/support/conversation/read/") {
        val me = member()
        val c = myConversation(me)
        val upTo = str("up_to_message_id")?.toLongOrNull() ?: state.messages.lastOrNull { it.conversationId == c.id }?.id ?: 0
        c.memberReadUpTo = maxOf(c.memberReadUpTo, upTo)
        ok(mapOf("conversation" to state.memberView(c)))
    }

    get("api/support/attachments/{id}/") {
        val me = member()
        val id = id()
        val m = state.messages.firstOrNull { m -> m.id == id && m.bytes != null && state.conversations.any { it.id == m.conversationId && it.memberId == me.id } }
            ?: fail(404, "Attachment not found.", code = "not_found")
        raw(m.bytes!!, m.contentType ?: "application/octet-stream")
    }
}
